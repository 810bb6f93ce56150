/*
 * Checks the binder path of the controller callback interface. A Stub that reports no local
 * interface is passed to asInterface, which must wrap it in CVAIDLServiceCallbackProxy. Calls on
 * that proxy are written to parcels, sent through the stub's transact and unpacked by its
 * onTransact into the matching stub methods. The recorded strings show that each call's arguments
 * and the call order survive the trip.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import static org.junit.Assert.assertEquals;

import android.os.IBinder;
import android.os.IInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CVAIDLServiceCallbackProxyTest {

    @Test
    public void feedbackCrossesTheBinderToTheStub() throws Exception {
        List<String> calls = new ArrayList<>();
        // Only feedbackDeviceInfo and feedbackControllerOTAProgress record their arguments; the
        // other methods stay empty because nothing here calls them.
        ICVAIDLServiceCallback.Stub stub = new ICVAIDLServiceCallback.Stub() {
            @Override public void feedbackConnectStatus(int i, int i2) { }
            @Override public void feedbackDeviceInfo(String s, String s2, int i) { calls.add("deviceInfo " + s + " " + s2 + " " + i); }
            @Override public void feedbackMainControllerSerialNumChanged(int i) { }
            @Override public void feedbackControllerThreadStarted() { }
            @Override public void feedbackControllerDeviceVersion(int i, String s) { }
            @Override public void feedbackControllerControllerSn(int i, String s) { }
            @Override public void feedbackControllerUnbind(int i) { }
            @Override public void feedbackControllerStatus(int i) { }
            @Override public void feedbackControllerBusyStatus(int i) { }
            @Override public void feedbackControllerOTAStatusCode(int i, int i2) { }
            @Override public void feedbackControllerDeviceVersionSN(int i, String s) { }
            @Override public void feedbackControllerUniqueIdentifier(String s) { }
            @Override public void feedbackControllerCombinedKeyUnbind(int i) { }
            @Override public void feedbackStationOTAProgress(int i) { }
            @Override public void feedbackStationOTAErroCode(int i) { }
            @Override public void feedbackControllerOTAProgress(int i, int i2, int i3) { calls.add("otaProgress " + i + " " + i2 + " " + i3); }
            @Override public void feedbackControllerOTAErroCode(int i, int i2, int i3) { }
            @Override public void feedbackOTAComplete(int i) { }
            @Override public void feedbackControllerDeviceBleMac(int i, String s) { }
            @Override public void feedbackControllerBlePacketLossRate(int i, float f) { }
            @Override public void feedbackHandNessSerialNumChanged(int i) { }
            @Override public void feedbackDeviceChannel(int i, int i2) { }
            @Override public void feedbackControllerNDIVersion(int i, String s) { }
            @Override public void feedbackControllerUpgrade(int i, int i2) { }

            // Seen from another process: no local interface, so asInterface wraps it in the proxy.
            @Override public IInterface queryLocalInterface(String descriptor) { return null; }
        };

        // The Stub is itself a Binder, so it can be handed to asInterface as the remote object.
        ICVAIDLServiceCallback remote = ICVAIDLServiceCallback.Stub.asInterface((IBinder) stub);
        // The exact class is compared, so getting back the stub itself would fail.
        assertEquals(CVAIDLServiceCallbackProxy.class, remote.getClass());

        remote.feedbackDeviceInfo("left", "cv2", 3);
        remote.feedbackControllerOTAProgress(1, 2, 3);

        // Both calls arrived in the order made: two strings and an int, then three ints, each
        // unchanged.
        assertEquals(List.of("deviceInfo left cv2 3", "otaProgress 1 2 3"), calls);
    }
}
