package com.quasavex.picovrlib.hummingbird;

// The device's hummingbird controller service, as HbClientActivity calls it.
interface HummingBirdAIDLService {
    void connectHummingBird(String deviceMac);
    void disconnectHummingBird();
    void scanBleDevice(boolean enable);
    int getConnectionState();
    String getHBServiceVersion();
    int getHBServiceVersionCode();
    float[] getAngularVelocity();
    float[] getAcceleration();
    int getTemperature();
    int getHbHandness();
    void setHbHandednessInSharedPref(int hand);
    int getHbHandednessBySharedPref();
    float[] getHBSensorState();
    void resetHBSensor();
    void setBootReconnect();
    int[] getHBKeyEvent();
    int getTriggerKeyEvent();
    int getDeviceType();
    String getControllerVersion();
    long getBLEVersion();
    long getFileVersion();
    String getBLEImageType();
    String getFileImageType();
    String getConnectDeviceMac();
    String getHummingBird2SN();
    boolean startUpgrade();
    void setBinPath(String binPath, boolean forcibly);
    void setPlatformType(int type);
    void setcalibrationIsEnable(boolean enable);
    void setIsEnbleHomeKey(boolean enable);
    boolean isEnbleTrigger();
}
