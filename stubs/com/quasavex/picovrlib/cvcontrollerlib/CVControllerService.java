// Stand-in for the device's controller service (package com.quasavex.picovrlib.cvcontroller,
// class com.quasavex.picovrlib.cvcontrollerlib.CVControllerService), which the headset brings.
// It tracks no real controller: it answers from the state a test or the example sets on it, and
// records the commands it is given.
package com.quasavex.picovrlib.cvcontrollerlib;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers every query from two Controller records indexed by the hand argument i (0 or 1; any
 * other index throws ArrayIndexOutOfBoundsException). Array getters hand out clones, so a caller's
 * changes never reach the stored state, but getControllerImuDataQuality returns the stored object
 * itself. Commands with no answer go through command(), which joins the name and its arguments
 * with spaces, so startCVControllerThread(1, 0) appends "startCVControllerThread 1 0". The calls
 * that unbind, shut down, reset the sensor or set a channel or the main controller change fields
 * instead and are not recorded, except setAllControllerChannel, which does both. The upgrade and
 * channel calls return resultCode. The prediction and head-data calls return the plain pose
 * whatever they are given, and only store headData, plus preTime when the call goes through
 * SetHeadDataAndPreTime.
 */
public class CVControllerService extends CVControllerAIDLService.Stub {

    /** One hand controller, as the device sees it. */
    public static class Controller {
        public int connectionState;
        public int cv2ConnectionState;
        public int bindingState;
        public boolean charging;
        public int dofAbility;
        public int channel;
        /** Nine main keys: touchpad position (two values), then the buttons. */
        public int[] keys = new int[9];
        /** Four CV2 keys. */
        public int[] cv2Keys = new int[4];
        /** Five touch values. */
        public int[] touch = new int[5];
        public int grip;
        public int poseStatus;
        /** Rotation (x, y, z, w) and position (x, y, z). */
        public float[] pose = {0, 0, 0, 1, 0, 0, 0};
        public float[] fixedPose = {0, 0, 0, 1, 0, 0, 0};
        public float[] pose6dof = {0, 0, 0, 1, 0, 0, 0};
        public long pose6dofTime;
        public float[] acceleration = new float[3];
        public float[] angularVelocity = new float[3];
        public float[] linearVelocity = new float[3];
        public float[] distance = new float[3];
        public ImuDataQuality imuDataQuality = new ImuDataQuality();
    }

    public final Controller[] controllers = {new Controller(), new Controller()};
    public int type;
    public int controllerType;
    public boolean sharmem;
    public boolean trigger;
    public int mainController;
    public int controllerOtaProgress;
    public int stationOtaProgress;
    public int stationPairState;
    /** What the upgrade and channel commands answer. */
    public int resultCode;
    /** Last head data and prediction time the client sent. */
    public float[] headData;
    public float preTime;
    /** Every command without an answer, as "name arguments", oldest first. */
    public final List<String> commands = new ArrayList<>();

    private void command(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        commands.add(line.toString());
    }

    @Override public void SetHeadDataAndPreTime(float[] headData, float preTime) {
        this.headData = headData;
        this.preTime = preTime;
    }
    @Override public void SetCenterTransfer(float[] data1, float[] data2, int size) { command("SetCenterTransfer", size); }
    @Override public int getControllerConnectionState(int i) { return controllers[i].connectionState; }
    @Override public boolean isChargeing(int i) { return controllers[i].charging; }
    @Override public int GetControllerDofAbilityState(int i) { return controllers[i].dofAbility; }
    @Override public long getController6dofPoseTime(int i) { return controllers[i].pose6dofTime; }
    @Override public boolean supportSharmem() { return sharmem; }
    @Override public int getControllerGripValue(int i) { return controllers[i].grip; }
    @Override public void startCVControllerThread(int a, int b) { command("startCVControllerThread", a, b); }
    @Override public int getCtrChannel(int i) { return controllers[i].channel; }
    @Override public int getControllerBindingState(int i) { return controllers[i].bindingState; }
    @Override public void stopCVControllerThread(int a, int b) { command("stopCVControllerThread", a, b); }
    @Override public void setControllerUnbind(int i) { controllers[i].bindingState = 0; }
    @Override public void enterPairMode(int mode) { command("enterPairMode", mode); }
    @Override public void startPairingMode(int a) { command("startPairingMode", a); }
    @Override public void stopPairingMode(int a) { command("stopPairingMode", a); }
    @Override public void setControllerShutdown(int i) { controllers[i].connectionState = 0; }
    @Override public void vibrateCV2ControllerStrength(float s, int a, int b) { command("vibrateCV2ControllerStrength", s, a, b); }
    @Override public int controllerUpgrade(int w, int m, String f, String b) {
        command("controllerUpgrade", w, m, f, b);
        return resultCode;
    }
    @Override public void getControllerSn(int i) { command("getControllerSn", i); }
    @Override public void vibrateControllerStrength(int a, int b) { command("vibrateControllerStrength", a, b); }
    @Override public int setControllerChannel(int i, int channel) {
        controllers[i].channel = channel;
        return resultCode;
    }
    @Override public float[] getControllerSensorDataTransfer(int i) { return controllers[i].pose.clone(); }
    @Override public int getCtrlerPoseStateStatus(int i) { return controllers[i].poseStatus; }
    @Override public float[] getControllerSensorState(int i) { return controllers[i].pose.clone(); }
    @Override public void setIsEnbleHomeKey(boolean enable) { command("setIsEnbleHomeKey", enable); }
    @Override public boolean isEnbleTrigger() { return trigger; }
    @Override public float[] getControllerSensorDataPredict(int i, float[] headData, float preTime) {
        SetHeadDataAndPreTime(headData, preTime);
        return controllers[i].pose.clone();
    }
    @Override public int getMainControllerSerialNum() { return mainController; }
    @Override public float[] getController6dofPose(int i) { return controllers[i].pose6dof.clone(); }
    @Override public float[] getControllerAngularVelocity(int i) { return controllers[i].angularVelocity.clone(); }
    @Override public float[] getControllerDistanceInfo(int i) { return controllers[i].distance.clone(); }
    @Override public float[] getControllerAcceleration(int i) { return controllers[i].acceleration.clone(); }
    @Override public void startCV2ControllerOtaUpdate(int a, int b, String path) { command("startCV2ControllerOtaUpdate", a, b, path); }
    @Override public void resetControllerSensor(int i) { controllers[i].pose = new float[] {0, 0, 0, 1, 0, 0, 0}; }
    @Override public void startControllerOtaUpdate(int a, int b) { command("startControllerOtaUpdate", a, b); }
    @Override public int getControllerOtaUpdateProgress() { return controllerOtaProgress; }
    @Override public void startStationOtaUpdate() { command("startStationOtaUpdate"); }
    @Override public int getStationOtaUpdateProgress() { return stationOtaProgress; }
    @Override public int getStationPairState() { return stationPairState; }
    @Override public void enterUSBPairMode(String mac1, String mac2) { command("enterUSBPairMode", mac1, mac2); }
    @Override public int getCV2ControllerConnectionState(int i) { return controllers[i].cv2ConnectionState; }
    @Override public void interruptPairMode() { command("interruptPairMode"); }
    @Override public void startCV2StationOtaUpdate(String path) { command("startCV2StationOtaUpdate", path); }
    @Override public int setAllControllerChannel(int a, int b) {
        for (Controller controller : controllers) {
            controller.channel = b;
        }
        command("setAllControllerChannel", a, b);
        return resultCode;
    }
    @Override public void setStationRestart() { command("setStationRestart"); }
    @Override public void queryControllerVersionSN(int i) { command("queryControllerVersionSN", i); }
    @Override public void queryUniqueIdentifier() { command("queryUniqueIdentifier"); }
    @Override public void startBlePacketLossRate(int i) { command("startBlePacketLossRate", i); }
    @Override public void stopBlePacketLossRate(int i) { command("stopBlePacketLossRate", i); }
    @Override public void getNDIVersion(int i) { command("getNDIVersion", i); }
    @Override public void resetStationPower() { command("resetStationPower"); }
    @Override public void resetHeadSensorForController() { command("resetHeadSensorForController"); }
    @Override public void getStationWhiteListNumber() { command("getStationWhiteListNumber"); }
    @Override public int[] getCV2ControllerKeyEvent(int i) { return controllers[i].cv2Keys.clone(); }
    @Override public int[] getControllerTouchValue(int i) { return controllers[i].touch.clone(); }
    @Override public void getDeviceVersion(int i) { command("getDeviceVersion", i); }
    @Override public void setUnityVersion(String version) { command("setUnityVersion", version); }
    @Override public int getType() { return type; }
    @Override public int getControllerType() { return controllerType; }
    @Override public void getDeviceBleMac(int i) { command("getDeviceBleMac", i); }
    @Override public void setMainControllerSerialNum(int i) { mainController = i; }
    @Override public void setRFFixedFrequency(int frequency) { command("setRFFixedFrequency", frequency); }
    @Override public int resetChannel() {
        for (Controller controller : controllers) {
            controller.channel = 0;
        }
        return resultCode;
    }
    @Override public float[] getControllerSensorStateWithHeadDataAndPreTime(int i) { return controllers[i].pose.clone(); }
    @Override public int[] getControllerKeyEvent(int i) { return controllers[i].keys.clone(); }
    @Override public float[] getControllerFixedSensorState(int i) { return controllers[i].fixedPose.clone(); }
    @Override public float[] getControllerSensorData(int i, float[] headData) {
        this.headData = headData;
        return controllers[i].pose.clone();
    }
    @Override public ImuDataQuality getControllerImuDataQuality(int i) { return controllers[i].imuDataQuality; }
    @Override public float[] getControllerLinearVelocity(int i) { return controllers[i].linearVelocity.clone(); }
}
