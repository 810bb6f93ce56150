/*
 * Turns each callback into a synchronous binder transaction to the object in mRemote. Every method
 * runs the same sequence: it obtains a data Parcel and a reply Parcel and writes the interface
 * token. It then writes the arguments in parameter order and calls transact with that method's
 * transaction code. If transact reports the code unhandled and a default implementation is
 * registered on the Stub, the method calls that implementation locally with the same arguments;
 * otherwise it checks the reply for a remote exception. The only per-instance state is the binder
 * given to the constructor, and both Parcels are recycled on every path.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Binder proxy that forwards each callback to the remote ICVAIDLServiceCallback;
// if the transaction is not handled, it falls back to the Stub's default implementation.
final class CVAIDLServiceCallbackProxy implements ICVAIDLServiceCallback {

    public static ICVAIDLServiceCallback defaultImpl;

    /**
     * Assigned only in the constructor and never changed. It is the target of every transact and
     * what asBinder returns.
     */
    private IBinder mRemote;

    /**
     * The binder is stored as given with no null check, so a null binder only fails when the first
     * callback calls transact on it.
     */
    CVAIDLServiceCallbackProxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override
    public final IBinder asBinder() {
        // Returns the binder passed to the constructor, not this proxy object, so callers that
        // compare or re-wrap binders see the underlying endpoint.
        return this.mRemote;
    }

    @Override
    public final void feedbackConnectStatus(int mode, int error) throws RemoteException {
        // Parcels come from a shared pool and must be released exactly once. The finally block
        // below does that whether transact, readException or the fallback returns normally or
        // throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token goes first so the receiving side can check it names the same interface
            // before reading any argument. It must match the descriptor string exactly.
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // Arguments follow the token in parameter order, mode then error. The receiver reads
            // them back in that sequence, so swapping these two writes would silently exchange the
            // values.
            data.writeInt(mode);
            data.writeInt(error);
            // Flag 0 makes this a two-way call that blocks until the remote side returns. When
            // transact returns true, the reply is checked for an exception. The reply is also
            // checked when transact returns false but no default implementation is set. Only the
            // combination of an unhandled code and a registered default sends the call to the
            // local fallback.
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackConnectStatus, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                // readException rethrows on this side an exception that the remote method wrote
                // into the reply. If none was written, the call just returns.
                reply.readException();
            } else {
                // The fallback receives the original arguments rather than the Parcel, and the
                // reply is left unread on this path.
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackConnectStatus(mode, error);
            }
        } finally {
            // The reply is released before data, and neither Parcel may be touched after this
            // point.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackDeviceInfo(String deviceVersion, String deviceSn, int deviceType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // writeString also accepts null, so deviceVersion and deviceSn may be null here and
            // are carried across as null.
            data.writeString(deviceVersion);
            data.writeString(deviceSn);
            // For feedbackDeviceInfo("v", "s", 3), the data Parcel holds the token, then "v", then
            // "s", then 3, in that order.
            data.writeInt(deviceType);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackDeviceInfo, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackDeviceInfo(deviceVersion, deviceSn, deviceType);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackMainControllerSerialNumChanged(int serialNumber) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(serialNumber);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackMainControllerSerialNumChanged, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                // If the fallback throws, the exception propagates to the caller only after the
                // finally block has recycled both Parcels.
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackMainControllerSerialNumChanged(serialNumber);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerThreadStarted() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // With no arguments the data Parcel carries only the interface token, and the
            // transaction code alone identifies the callback.
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerThreadStarted, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerThreadStarted();
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerDeviceVersion(int serialNumber, String version) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // The int comes before the string, matching the parameter order the receiver expects.
            data.writeInt(serialNumber);
            data.writeString(version);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerDeviceVersion, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerDeviceVersion(serialNumber, version);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerControllerSn(int serialNumber, String sn) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(serialNumber);
            data.writeString(sn);
            // feedbackControllerDeviceVersionSN below sends the same layout, an int followed by a
            // string. Only the transaction code tells the receiver which of the two callbacks this
            // is, so these constants must not be interchanged.
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerControllerSn, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerControllerSn(serialNumber, sn);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerUnbind(int handness) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(handness);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerUnbind, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerUnbind(handness);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerStatus(int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(status);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerStatus, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerStatus(status);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerBusyStatus(int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(status);
            // feedbackControllerStatus above also sends a single int. Here too the transaction
            // code is the only thing that separates the two calls.
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerBusyStatus, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerBusyStatus(status);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerOTAStatusCode(int serialNumber, int statuscode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(serialNumber);
            data.writeInt(statuscode);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerOTAStatusCode, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerOTAStatusCode(serialNumber, statuscode);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerDeviceVersionSN(int serialNumber, String sn) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(serialNumber);
            data.writeString(sn);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerDeviceVersionSN, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerDeviceVersionSN(serialNumber, sn);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerUniqueIdentifier(String uniqueIdentifier) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // The single argument is a string written with writeString, so a null uniqueIdentifier
            // is sent as null rather than rejected here.
            data.writeString(uniqueIdentifier);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerUniqueIdentifier, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerUniqueIdentifier(uniqueIdentifier);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerCombinedKeyUnbind(int index) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // index is written unchanged with no bounds check on this side.
            data.writeInt(index);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerCombinedKeyUnbind, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerCombinedKeyUnbind(index);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackStationOTAProgress(int percent) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // percent is passed through as given. No range check happens here, so a value outside
            // 0 to 100 reaches the receiver unchanged.
            data.writeInt(percent);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackStationOTAProgress, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackStationOTAProgress(percent);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackStationOTAErroCode(int errorcode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // errorcode is forwarded as a raw int and is not interpreted here.
            data.writeInt(errorcode);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackStationOTAErroCode, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackStationOTAErroCode(errorcode);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerOTAProgress(int serialNumber, int percent, int handness) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // For feedbackControllerOTAProgress(2, 45, 1), the ints 2, 45 and 1 follow the token
            // in that order. The receiver must read serialNumber, percent and handness in the same
            // sequence.
            data.writeInt(serialNumber);
            data.writeInt(percent);
            data.writeInt(handness);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerOTAProgress, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerOTAProgress(serialNumber, percent, handness);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerOTAErroCode(int serialNumber, int errorcode, int handness) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // The layout matches feedbackControllerOTAProgress, three ints with errorcode in the
            // middle slot, and the transaction code is the only difference.
            data.writeInt(serialNumber);
            data.writeInt(errorcode);
            data.writeInt(handness);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerOTAErroCode, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerOTAErroCode(serialNumber, errorcode, handness);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackOTAComplete(int deviceType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // deviceType is the only argument, written as one int after the token.
            data.writeInt(deviceType);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackOTAComplete, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackOTAComplete(deviceType);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerDeviceBleMac(int serialNumber, String bleMac) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(serialNumber);
            // bleMac may be null, because writeString accepts null and no check is made here.
            data.writeString(bleMac);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerDeviceBleMac, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerDeviceBleMac(serialNumber, bleMac);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackHandNessSerialNumChanged(int handness) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // The single int handness is written unchanged.
            data.writeInt(handness);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackHandNessSerialNumChanged, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackHandNessSerialNumChanged(handness);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackDeviceChannel(int serialNumber, int deviceChannel) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(serialNumber);
            // Two ints go out in order: serialNumber first, then deviceChannel.
            data.writeInt(deviceChannel);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackDeviceChannel, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackDeviceChannel(serialNumber, deviceChannel);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerNDIVersion(int serialNumber, String deviceVersion) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(serialNumber);
            // As in feedbackControllerDeviceVersion, an int is followed by a string, and only the
            // transaction code differs.
            data.writeString(deviceVersion);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerNDIVersion, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerNDIVersion(serialNumber, deviceVersion);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerBlePacketLossRate(int serialNumber, float packetLossRate) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(serialNumber);
            // This is the only float argument in this proxy. It is written with writeFloat, so the
            // receiver has to read a float at this position; an int read would misinterpret the
            // bits.
            data.writeFloat(packetLossRate);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerBlePacketLossRate, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerBlePacketLossRate(serialNumber, packetLossRate);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerUpgrade(int serialNumber, int handness) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(serialNumber);
            // serialNumber and then handness are written as two ints. The fallback below receives
            // them in the same order.
            data.writeInt(handness);
            if (this.mRemote.transact(ICVAIDLServiceCallback.Stub.TRANSACTION_feedbackControllerUpgrade, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                // When this path is taken, nothing from the remote side is read, and the local
                // default implementation's result or exception is what the caller sees.
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerUpgrade(serialNumber, handness);
            }
        } finally {
            // Recycling happens here even if the fallback or readException throws, so no pooled
            // Parcel leaks from this method.
            reply.recycle();
            data.recycle();
        }
    }
}
