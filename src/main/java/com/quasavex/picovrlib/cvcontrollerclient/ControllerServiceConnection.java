/*
 * Mirrors the controller service's binding into ControllerClient's static fields. On connect it
 * stores the service proxy, marks the service bound, and caches the shared-memory buffer, the
 * shared-memory flag and the device and station modes. On loss it resets each of those fields to
 * null, false or 0. Both paths update the fields before notifying, so the bind callback and
 * broadcast receivers already see the new state.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService;

/**
 * Sets ControllerClient's service state when the controller service is bound and clears it when
 * the service is lost.
 */
class ControllerServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ControllerClient.msCVService = CVControllerAIDLService.Stub.asInterface(service);
        ControllerClient.msIsBinded = true;
        // supportSharmem needs the buffer and the binding set first.
        ControllerClient.sharmemBuffer = ControllerClient.openSharmemFile();
        ControllerClient.useSharmem = ControllerClient.supportSharmem();
        ControllerClient.deviceMode = ControllerClient.getType();
        ControllerClient.stationMode = ControllerClient.getControllerType();
        Log.d(ControllerClient.TAG, "CVControllerAIDLService connected, deviceMode = "
                + ControllerClient.deviceMode + ", stationMode = " + ControllerClient.stationMode);
        tell(true, ControllerClient.ACION_CONTROLLER_SERVICE_BINDED);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ControllerClient.msCVService = null;
        ControllerClient.msIsBinded = false;
        ControllerClient.sharmemBuffer = null;
        ControllerClient.useSharmem = false;
        ControllerClient.deviceMode = 0;
        ControllerClient.stationMode = 0;
        Log.d(ControllerClient.TAG, "CVControllerAIDLService disconnected.");
        tell(false, ControllerClient.ACION_CONTROLLER_SERVICE_UNBINDED);
    }

    /**
     * The callback goes first and the broadcast second. Each is skipped while its target is null,
     * so an event that arrives before registerBindCallback, or without a context, is silent on
     * that channel.
     */
    private static void tell(boolean binded, String action) {
        if (ControllerClient.bindCallback != null) {
            ControllerClient.bindCallback.onBindStateChanged(binded);
        }
        if (ControllerClient.mContext != null) {
            ControllerClient.mContext.sendBroadcast(new Intent(action));
        }
    }
}
