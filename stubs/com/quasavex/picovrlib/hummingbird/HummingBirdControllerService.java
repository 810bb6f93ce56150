// Stand-in for the device's hummingbird controller service (package com.quasavex.hummingbirdsvc,
// class com.quasavex.picovrlib.hummingbird.HummingBirdControllerService), which the headset or
// phone brings. It talks to no real controller: it answers from the state a test or the example
// sets on it.
package com.quasavex.picovrlib.hummingbird;

/**
 * Keeps the controller's connection, keys and sensor readings in public fields that the getters
 * return, with arrays returned as clones. connectHummingBird and disconnectHummingBird set the MAC
 * and connectionState together, and resetHBSensor restores the rotation {1, 0, 0, 0}. startUpgrade
 * is true only once setBinPath has stored a non-null path, while setBootReconnect,
 * setcalibrationIsEnable and setIsEnbleHomeKey do nothing.
 */
public class HummingBirdControllerService extends HummingBirdAIDLService.Stub {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 2;

    public int connectionState = STATE_DISCONNECTED;
    public String connectedMac = "";
    public boolean scanning;
    /** Eight keys: touchpad position (two values), then the buttons. */
    public int[] keys = new int[8];
    public int trigger;
    public int deviceType;
    public int handedness = -1;
    public int handednessInSharedPref = -1;
    /** Rotation as w, x, y, z. */
    public float[] sensorState = {1, 0, 0, 0};
    public float[] acceleration = new float[3];
    public float[] angularVelocity = new float[3];
    public int temperature;
    public String serviceVersion = "";
    public int serviceVersionCode;
    public String controllerVersion = "";
    public long bleVersion;
    public long fileVersion;
    public String bleImageType = "";
    public String fileImageType = "";
    public String sn = "";
    public String binPath;
    public int platformType = -1;
    public boolean enableTrigger;

    @Override public void connectHummingBird(String deviceMac) {
        connectedMac = deviceMac;
        connectionState = STATE_CONNECTED;
    }
    @Override public void disconnectHummingBird() {
        connectedMac = "";
        connectionState = STATE_DISCONNECTED;
    }
    @Override public void scanBleDevice(boolean enable) { scanning = enable; }
    @Override public int getConnectionState() { return connectionState; }
    @Override public String getHBServiceVersion() { return serviceVersion; }
    @Override public int getHBServiceVersionCode() { return serviceVersionCode; }
    @Override public float[] getAngularVelocity() { return angularVelocity.clone(); }
    @Override public float[] getAcceleration() { return acceleration.clone(); }
    @Override public int getTemperature() { return temperature; }
    @Override public int getHbHandness() { return handedness; }
    @Override public void setHbHandednessInSharedPref(int hand) { handednessInSharedPref = hand; }
    @Override public int getHbHandednessBySharedPref() { return handednessInSharedPref; }
    @Override public float[] getHBSensorState() { return sensorState.clone(); }
    @Override public void resetHBSensor() { sensorState = new float[] {1, 0, 0, 0}; }
    @Override public void setBootReconnect() { }
    @Override public int[] getHBKeyEvent() { return keys.clone(); }
    @Override public int getTriggerKeyEvent() { return trigger; }
    @Override public int getDeviceType() { return deviceType; }
    @Override public String getControllerVersion() { return controllerVersion; }
    @Override public long getBLEVersion() { return bleVersion; }
    @Override public long getFileVersion() { return fileVersion; }
    @Override public String getBLEImageType() { return bleImageType; }
    @Override public String getFileImageType() { return fileImageType; }
    @Override public String getConnectDeviceMac() { return connectedMac; }
    @Override public String getHummingBird2SN() { return sn; }
    @Override public boolean startUpgrade() { return binPath != null; }
    @Override public void setBinPath(String binPath, boolean forcibly) { this.binPath = binPath; }
    @Override public void setPlatformType(int type) { platformType = type; }
    @Override public void setcalibrationIsEnable(boolean enable) { }
    @Override public void setIsEnbleHomeKey(boolean enable) { }
    @Override public boolean isEnbleTrigger() { return enableTrigger; }
}
