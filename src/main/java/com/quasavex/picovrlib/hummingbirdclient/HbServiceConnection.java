/*
 * Mirrors the hummingbird service's binding into HbClientActivity's static fields: it stores the
 * proxy and the bound flag on connect and clears them on loss. It then tells the bind callback and
 * broadcasts the matching action, with the fields already updated.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;

/**
 * Sets HbClientActivity's service state when the hummingbird service is bound and clears it when
 * the service is lost.
 */
class HbServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        HbClientActivity.msHbService = HummingBirdAIDLService.Stub.asInterface(service);
        HbClientActivity.isServiceBound = true;
        // bindPending is cleared only here, not on disconnect, so a loss leaves it as the last
        // connect set it.
        HbClientActivity.bindPending = false;
        Log.d(HbClientActivity.TAG, "HummingBirdAIDLService connected.");
        tell(true, HbClientActivity.ACION_BLE_HBSERVICE_BINDED);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        HbClientActivity.msHbService = null;
        HbClientActivity.isServiceBound = false;
        Log.d(HbClientActivity.TAG, "HummingBirdAIDLService disconnected.");
        tell(false, HbClientActivity.ACION_BLE_HBSERVICE_UNBINDED);
    }

    /**
     * Each channel is skipped while its target is null.
     */
    private static void tell(boolean binded, String action) {
        if (HbClientActivity.bindCallback != null) {
            HbClientActivity.bindCallback.onBindStateChanged(binded);
        }
        if (HbClientActivity.mContext != null) {
            HbClientActivity.mContext.sendBroadcast(new Intent(action));
        }
    }
}
