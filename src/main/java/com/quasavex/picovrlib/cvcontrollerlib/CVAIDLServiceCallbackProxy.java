package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Binder proxy that forwards each callback to the remote ICVAIDLServiceCallback;
// if the transaction is not handled, it falls back to the Stub's default implementation.
final class CVAIDLServiceCallbackProxy implements ICVAIDLServiceCallback {

    public static ICVAIDLServiceCallback defaultImpl;

    /**
     * Binder of the remote callback object. Every method below sends through it, and asBinder
     * hands it back, so the proxy and the binder it wraps always stay paired.
     */
    private IBinder mRemote;

    /**
     * The binder is stored as given and not checked here. A null binder fails on the first
     * transact call, not at construction.
     */
    CVAIDLServiceCallbackProxy(IBinder iBinder) {
        this.mRemote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public final void feedbackConnectStatus(int i, int i2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must equal the descriptor the Stub enforces. A different string makes the
            // receiving side reject the call instead of dispatching it.
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            data.writeInt(i2);
            // transact returns false only when the remote did not handle this code, for instance
            // an older peer without the method. Flag 0 makes the call synchronous, so the caller
            // blocks until the remote method returns. When the call was handled, or there is no
            // default to fall back to, the reply is checked for an exception header.
            if (this.mRemote.transact(1, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                // This rethrows, on the calling thread, an exception the remote side wrote into
                // the reply. If the code was unhandled and no default exists, the reply stays
                // empty, so nothing is thrown and the call simply ends.
                reply.readException();
            } else {
                // The fallback runs in this process with the same arguments, and only when the
                // remote reported the code as unhandled.
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackConnectStatus(i, i2);
            }
        } finally {
            // Both parcels go back to the pool in finally. This still happens when transact
            // throws, such as when the remote process has died, so pooled parcels are never
            // leaked. Neither parcel may be used after these calls.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackDeviceInfo(String str, String str2, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // writeString also accepts null, so null names or descriptions cross the call as null
            // instead of failing here.
            data.writeString(str);
            data.writeString(str2);
            data.writeInt(i);
            if (this.mRemote.transact(2, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackDeviceInfo(str, str2, i);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackMainControllerSerialNumChanged(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            if (this.mRemote.transact(3, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackMainControllerSerialNumChanged(i);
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
            // This call carries only the interface token, with no arguments after it.
            if (this.mRemote.transact(4, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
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
    public final void feedbackControllerDeviceVersion(int i, String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            data.writeString(str);
            // Transaction codes are fixed per method by the Stub's dispatch, not by where the
            // method appears in this file. Changing a number sends the call to a different handler
            // on the other side.
            if (this.mRemote.transact(5, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerDeviceVersion(i, str);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerControllerSn(int i, String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            data.writeString(str);
            if (this.mRemote.transact(6, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerControllerSn(i, str);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerUnbind(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            if (this.mRemote.transact(7, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerUnbind(i);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerStatus(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            if (this.mRemote.transact(8, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerStatus(i);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerBusyStatus(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            if (this.mRemote.transact(9, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerBusyStatus(i);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerOTAStatusCode(int i, int i2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            data.writeInt(i2);
            if (this.mRemote.transact(10, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerOTAStatusCode(i, i2);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerDeviceVersionSN(int i, String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            data.writeString(str);
            if (this.mRemote.transact(11, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerDeviceVersionSN(i, str);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerUniqueIdentifier(String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeString(str);
            if (this.mRemote.transact(12, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerUniqueIdentifier(str);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerCombinedKeyUnbind(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            if (this.mRemote.transact(13, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerCombinedKeyUnbind(i);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackStationOTAProgress(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            if (this.mRemote.transact(14, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackStationOTAProgress(i);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackStationOTAErroCode(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            if (this.mRemote.transact(15, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackStationOTAErroCode(i);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerOTAProgress(int i, int i2, int i3) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            data.writeInt(i2);
            data.writeInt(i3);
            // The three ints travel as three consecutive values, and the Stub must read them back
            // in this same order. Swapping two of them gives no error, only wrong values.
            if (this.mRemote.transact(16, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerOTAProgress(i, i2, i3);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerOTAErroCode(int i, int i2, int i3) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            data.writeInt(i2);
            data.writeInt(i3);
            if (this.mRemote.transact(17, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerOTAErroCode(i, i2, i3);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackOTAComplete(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            if (this.mRemote.transact(18, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackOTAComplete(i);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerDeviceBleMac(int i, String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            data.writeString(str);
            if (this.mRemote.transact(19, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerDeviceBleMac(i, str);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackHandNessSerialNumChanged(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            // This method uses code 21, while code 20 belongs to
            // feedbackControllerBlePacketLossRate further down. The numbers follow the Stub's
            // assignment, not the order of the methods here.
            if (this.mRemote.transact(21, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackHandNessSerialNumChanged(i);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackDeviceChannel(int i, int i2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            data.writeInt(i2);
            if (this.mRemote.transact(22, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackDeviceChannel(i, i2);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerNDIVersion(int i, String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            data.writeString(str);
            if (this.mRemote.transact(23, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerNDIVersion(i, str);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerBlePacketLossRate(int i, float f) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            // The rate is written as a float, so the receiving side must read a float at this
            // position. Reading an int instead would reinterpret the same four bytes.
            data.writeFloat(f);
            // Code 20 sits out of sequence here on purpose, and it must keep matching the Stub's
            // case for this method. Renumbering to follow the order in the file would route this
            // call to the wrong handler.
            if (this.mRemote.transact(20, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerBlePacketLossRate(i, f);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void feedbackControllerUpgrade(int i, int i2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            data.writeInt(i);
            data.writeInt(i2);
            // This is the highest code used, 24. Any new method needs a code that both this proxy
            // and the Stub agree on and that none of the existing methods already uses.
            if (this.mRemote.transact(24, data, reply, 0) || ICVAIDLServiceCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ICVAIDLServiceCallback.Stub.getDefaultImpl().feedbackControllerUpgrade(i, i2);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
