package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.IBinder;

/**
 * no-op implementation of ICVAIDLServiceCallback
 */

public class ICVAIDLServiceCallback$Default implements ICVAIDLServiceCallback {
    /**
     * Every method here ignores its arguments and returns without throwing. It can stand in where
     * a callback is required but no events need handling.
     */
    @Override
    public void feedbackConnectStatus(int connectType, int connectErrorNumber) {
    }

    @Override
    public void feedbackDeviceInfo(String deviceVersion, String deviceSn, int deviceId) {
    }

    @Override
    public void feedbackMainControllerSerialNumChanged(int serialNumber) {
    }

    @Override
    public void feedbackControllerThreadStarted() {
    }

    @Override
    public void feedbackControllerDeviceVersion(int serialNumber, String version) {
    }

    @Override
    public void feedbackControllerControllerSn(int serialNumber, String sn) {
    }

    @Override
    public void feedbackControllerUnbind(int handness) {
    }

    @Override
    public void feedbackControllerStatus(int status) {
    }

    @Override
    public void feedbackControllerBusyStatus(int status) {
    }

    @Override
    public void feedbackControllerOTAStatusCode(int serialNumber, int statuscode) {
    }

    @Override
    public void feedbackControllerDeviceVersionSN(int serialNumber, String sn) {
    }

    @Override
    public void feedbackControllerUniqueIdentifier(String uniqueIdentifier) {
    }

    @Override
    public void feedbackControllerCombinedKeyUnbind(int index) {
    }

    @Override
    public void feedbackStationOTAProgress(int percent) {
    }

    @Override
    public void feedbackStationOTAErroCode(int errorcode) {
    }

    @Override
    public void feedbackControllerOTAProgress(int serialNumber, int percent, int handness) {
    }

    @Override
    public void feedbackControllerOTAErroCode(int serialNumber, int errorcode, int handness) {
    }

    @Override
    public void feedbackOTAComplete(int deviceType) {
    }

    @Override
    public void feedbackControllerDeviceBleMac(int serialNumber, String bleMac) {
    }

    @Override
    public void feedbackControllerBlePacketLossRate(int serialNumber, float bleMac) {
    }

    @Override
    public void feedbackHandNessSerialNumChanged(int handness) {
    }

    @Override
    public void feedbackDeviceChannel(int serialNumber, int deviceChannel) {
    }

    @Override
    public void feedbackControllerNDIVersion(int serialNumber, String deviceVersion) {
    }

    @Override
    public void feedbackControllerUpgrade(int serialNumber, int handness) {
    }

    /**
     * No binder stands behind this object, so asBinder returns null. It cannot be sent to another
     * process, and code that transacts on the result must check for null first.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }
}
