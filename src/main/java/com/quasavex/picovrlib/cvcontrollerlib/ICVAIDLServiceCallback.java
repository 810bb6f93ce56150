/*
 * Declares the binder callback interface through which connection, device information, controller
 * state and OTA progress feedback reach a client, together with the code that receives those calls
 * across processes. A receiver subclasses Stub and implements the feedback methods.
 * Stub.onTransact unpacks each incoming Parcel by transaction code, reads the arguments in
 * parameter order and invokes the matching method on the same object. Stub.asInterface turns an
 * IBinder into a callable ICVAIDLServiceCallback: the local Stub itself when one is registered,
 * otherwise a CVAIDLServiceCallbackProxy wrapping the binder. Default answers every call with a
 * no-op, and setDefaultImpl/getDefaultImpl share one static defaultImpl slot kept on
 * CVAIDLServiceCallbackProxy, which can be filled once.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * communication with CVAIDLService
 * define feedback interface
 */

public interface ICVAIDLServiceCallback extends IInterface {

    /**
     * client call this interface to inform status
     *
     * @param mode connect mode
     * @param error error code
     * @throws RemoteException out of calling range.
     */
    void feedbackConnectStatus(int mode, int error) throws RemoteException;

    /**
     * @param deviceVersion device version info
     * @param deviceSn      device sn
     * @param deviceType    device type
     * @throws RemoteException out of calling range.
     */
    void feedbackDeviceInfo(String deviceVersion, String deviceSn, int deviceType) throws RemoteException;

    /**
     * @param serialNumber main controller sn
     * @throws RemoteException out of calling range.
     */
    void feedbackMainControllerSerialNumChanged(int serialNumber) throws RemoteException;

    /**
     * feedback controller thread status
     *
     * @throws RemoteException out of calling range.
     */
    void feedbackControllerThreadStarted() throws RemoteException;

    /**
     * feedback controller version
     *
     * @param serialNumber controller sn
     * @param version      version info
     * @throws RemoteException out of calling range.
     */
    void feedbackControllerDeviceVersion(int serialNumber, String version) throws RemoteException;

    /**
     * feedback controller sn
     *
     * @param serialNumber device sn
     * @param sn           controller sn
     * @throws RemoteException out of calling range.
     */
    void feedbackControllerControllerSn(int serialNumber, String sn) throws RemoteException;

    /**
     * Sent under transaction code 7 with a single int, which onTransact passes straight through as
     * handness with no range check.
     */
    void feedbackControllerUnbind(int handness) throws RemoteException;

    /**
     * Sent under code 8 with one int; onTransact does no validation, so the method receives
     * whatever value the sender wrote.
     */
    void feedbackControllerStatus(int status) throws RemoteException;

    /**
     * Sent under code 9 with one int, dispatched exactly like feedbackControllerStatus but to its
     * own method so the two values reach separate handlers.
     */
    void feedbackControllerBusyStatus(int status) throws RemoteException;

    /**
     * feedback controller OTA status
     *
     * @param serialNumber controller sn
     * @param statuscode   status code
     * @throws RemoteException out of calling range.
     */
    void feedbackControllerOTAStatusCode(int serialNumber, int statuscode) throws RemoteException;

    /**
     * feedback controller version and sn.
     *
     * @param serialNumber controller index
     * @param sn           controller sn
     * @throws RemoteException out of calling range.
     */
    void feedbackControllerDeviceVersionSN(int serialNumber, String sn) throws RemoteException;

    /**
     * Sent under code 12; the argument is read with Parcel.readString, so a null written by the
     * sender arrives here as null and implementations must allow for it.
     */
    void feedbackControllerUniqueIdentifier(String uniqueIdentifier) throws RemoteException;

    /**
     * Sent under code 13 with a single int index and nothing else in the Parcel.
     */
    void feedbackControllerCombinedKeyUnbind(int index) throws RemoteException;

    /**
     * feedback station OTA progress and result
     *
     * @param percent percent of progress
     * @throws RemoteException out of calling range.
     */
    void feedbackStationOTAProgress(int percent) throws RemoteException;

    /**
     * feedback station OTA error code
     *
     * @param errorcode error code
     * @throws RemoteException out of calling range.
     */
    void feedbackStationOTAErroCode(int errorcode) throws RemoteException;

    /**
     * feedback controller OTA progress and result
     *
     * @param serialNumber controller sn
     * @param percent      percent of progress
     * @param handness     controller handness
     * @throws RemoteException out of calling range.
     */
    void feedbackControllerOTAProgress(int serialNumber, int percent, int handness) throws RemoteException;

    /**
     * feedback controller OTA error code
     *
     * @param serialNumber controller sn
     * @param errorcode    error code
     * @param handness     controller handness
     * @throws RemoteException out of calling range.
     */
    void feedbackControllerOTAErroCode(int serialNumber, int errorcode, int handness) throws RemoteException;

    /**
     * inform OTA result
     *
     * @param deviceType device type
     * @throws RemoteException out of calling range.
     */
    void feedbackOTAComplete(int deviceType) throws RemoteException;

    /**
     * inform controller ble mac
     *
     * @param serialNumber controller handness
     * @param bleMac       mac
     * @throws RemoteException out of calling range.
     */
    void feedbackControllerDeviceBleMac(int serialNumber, String bleMac) throws RemoteException;

    /**
     * inform controller ble packet loss rate
     *
     * @param serialNumber     controller handness
     * @param packetLossRate packet loss rate
     * @throws RemoteException out of calling range.
     */
    void feedbackControllerBlePacketLossRate(int serialNumber, float packetLossRate) throws RemoteException;

    /**
     * inform handness Num
     *
     * @param handness     controller handness
     *
     * @throws RemoteException out of calling range.
     */
    void feedbackHandNessSerialNumChanged(int handness) throws RemoteException;


    /**
     * inform device channel
     *
     * @param serialNumber        device id
     * @param deviceChannel device channel
     * @throws RemoteException out of calling range.
     */
    void feedbackDeviceChannel(int serialNumber, int deviceChannel) throws RemoteException;

    /**
     * inform ndi Version
     *
     * @param serialNumber        controller handness
     * @param deviceVersion NDI version
     * @throws RemoteException out of calling range.
     */
    void feedbackControllerNDIVersion(int serialNumber, String deviceVersion) throws RemoteException;
    /**
     * Sent under code 24; onTransact reads serialNumber first and handness second, so a sender
     * must write them in that order.
     */
    void feedbackControllerUpgrade(int serialNumber,int handness) throws RemoteException;

    /**
     * no-op implementation of ICVAIDLServiceCallback
     */

    public static class Default implements ICVAIDLServiceCallback {
        /**
         * Every method in Default ignores its arguments and returns at once, so an object of this
         * class can stand wherever a callback is required and any feedback sent to it is simply
         * dropped.
         */
        @Override
        public void feedbackConnectStatus(int mode, int error) {
        }

        @Override
        public void feedbackDeviceInfo(String deviceVersion, String deviceSn, int deviceType) {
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
        public void feedbackControllerBlePacketLossRate(int serialNumber, float packetLossRate) {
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
         * Default has no binder behind it, so asBinder yields null and the object cannot be passed
         * to another process as a callback.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Receiving side of the interface: an implementation extends Stub, fills in the feedback
     * methods, and the Binder framework calls onTransact for each incoming transaction, which
     * turns the Parcel back into a method call on this object.
     */
    public static abstract class Stub extends Binder implements ICVAIDLServiceCallback {
        /**
         * Interface token written at the start of every transaction's data and checked by
         * enforceInterface in each case of onTransact; it is also the answer to
         * INTERFACE_TRANSACTION, so any sender must use this exact string.
         */
        private static final String DESCRIPTOR = "com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback";
        /**
         * Transaction codes run 1 through 24, one per method; feedbackDeviceInfo (2) and
         * feedbackMainControllerSerialNumChanged (3) are declared last but still fill the sequence
         * without gaps or duplicates. A sender that uses a different number for a method makes
         * onTransact run another method and read arguments laid out for the wrong signature.
         */
        static final int TRANSACTION_feedbackConnectStatus = 1;
        static final int TRANSACTION_feedbackControllerThreadStarted = 4;
        static final int TRANSACTION_feedbackControllerDeviceVersion = 5;
        static final int TRANSACTION_feedbackControllerControllerSn = 6;
        static final int TRANSACTION_feedbackControllerUnbind = 7;
        static final int TRANSACTION_feedbackControllerStatus = 8;
        static final int TRANSACTION_feedbackControllerBusyStatus = 9;
        static final int TRANSACTION_feedbackControllerOTAStatusCode = 10;
        static final int TRANSACTION_feedbackControllerDeviceVersionSN = 11;
        static final int TRANSACTION_feedbackControllerUniqueIdentifier = 12;
        static final int TRANSACTION_feedbackControllerCombinedKeyUnbind = 13;
        static final int TRANSACTION_feedbackStationOTAProgress = 14;
        static final int TRANSACTION_feedbackStationOTAErroCode = 15;
        static final int TRANSACTION_feedbackControllerOTAProgress = 16;
        static final int TRANSACTION_feedbackControllerOTAErroCode = 17;
        static final int TRANSACTION_feedbackOTAComplete = 18;
        static final int TRANSACTION_feedbackControllerDeviceBleMac = 19;
        static final int TRANSACTION_feedbackControllerBlePacketLossRate = 20;
        static final int TRANSACTION_feedbackHandNessSerialNumChanged = 21;
        static final int TRANSACTION_feedbackDeviceChannel = 22;
        static final int TRANSACTION_feedbackControllerNDIVersion = 23;
        static final int TRANSACTION_feedbackControllerUpgrade = 24;
        static final int TRANSACTION_feedbackMainControllerSerialNumChanged = 3;
        static final int TRANSACTION_feedbackDeviceInfo = 2;

        /**
         * attachInterface registers this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface return the Stub itself instead of building a proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a binder received from elsewhere into something the caller can invoke feedback
         * methods on, choosing between direct calls and a proxy.
         */
        public static ICVAIDLServiceCallback asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if(binder == null) {
                return null;
            }

            // queryLocalInterface returns the object attached with DESCRIPTOR only when the binder
            // lives in this process; for a remote binder it is null.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards the cast: a local interface registered under the same
            // descriptor but of another type still falls back to a proxy. For example, a Stub
            // created in this process comes back as itself, while a binder from another process is
            // wrapped in a new CVAIDLServiceCallbackProxy.
            return localInterface == null || !(localInterface instanceof ICVAIDLServiceCallback) ? new CVAIDLServiceCallbackProxy(binder) : ((ICVAIDLServiceCallback)localInterface);
        }

        /**
         * Stub is itself the Binder, so it returns this and can be handed directly to binder APIs.
         */
        @Override  // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the shared static slot, which stays null until setDefaultImpl succeeds.
         */
        public static ICVAIDLServiceCallback getDefaultImpl() {
            return CVAIDLServiceCallbackProxy.defaultImpl;
        }

        /**
         * Dispatches on the transaction code; each handled case checks the interface token, reads
         * the arguments, calls the method on this object, writes a normal reply and then reaches
         * the final return true.
         */
        @Override  // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_feedbackConnectStatus: {
                    // enforceInterface must run before any argument is read because the token sits
                    // at the front of the Parcel; a mismatched token makes it throw
                    // SecurityException and no method is called.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the two readInt calls consume the
                    // Parcel in parameter order: a Parcel holding the token, 2 and 0 becomes
                    // feedbackConnectStatus(2, 0) with mode 2 and error 0.
                    this.feedbackConnectStatus(data.readInt(), data.readInt());
                    // Reached only after the method returns normally; it records a no-error status
                    // so the caller's reply reading finds no exception.
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads deviceVersion, then deviceSn, then deviceType; a sender that writes
                    // the int before the strings would desynchronise every later read.
                    this.feedbackDeviceInfo(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackMainControllerSerialNumChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackMainControllerSerialNumChanged(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerThreadStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    // This transaction carries nothing after the token, so only the interface
                    // check precedes the call.
                    this.feedbackControllerThreadStarted();
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerDeviceVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerDeviceVersion(data.readInt(), data.readString());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerControllerSn: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerControllerSn(data.readInt(), data.readString());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerUnbind: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerUnbind(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerStatus(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerBusyStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerBusyStatus(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerOTAStatusCode: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerOTAStatusCode(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerDeviceVersionSN: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerDeviceVersionSN(data.readInt(), data.readString());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerUniqueIdentifier: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerUniqueIdentifier(data.readString());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerCombinedKeyUnbind: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerCombinedKeyUnbind(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackStationOTAProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackStationOTAProgress(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackStationOTAErroCode: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackStationOTAErroCode(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerOTAProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three ints read in order serialNumber, percent, handness: a Parcel with 1,
                    // 50 and 0 after the token calls feedbackControllerOTAProgress(1, 50, 0). The
                    // percent is passed on unchecked, so values outside 0 to 100 reach the method
                    // as sent.
                    this.feedbackControllerOTAProgress(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerOTAErroCode: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerOTAErroCode(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackOTAComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackOTAComplete(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerDeviceBleMac: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerDeviceBleMac(data.readInt(), data.readString());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerBlePacketLossRate: {
                    data.enforceInterface(DESCRIPTOR);
                    // The second value is read with readFloat, the only float argument in the
                    // interface, so the sender must write it as a float for the loss rate to come
                    // through intact.
                    this.feedbackControllerBlePacketLossRate(data.readInt(), data.readFloat());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackHandNessSerialNumChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackHandNessSerialNumChanged(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackDeviceChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackDeviceChannel(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerNDIVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerNDIVersion(data.readInt(), data.readString());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_feedbackControllerUpgrade: {
                    data.enforceInterface(DESCRIPTOR);
                    this.feedbackControllerUpgrade(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                }
                // INTERFACE_TRANSACTION asks for the descriptor; it is answered without
                // enforceInterface and returns true straight away, skipping the shared return
                // below.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Unknown codes go to Binder.onTransact, which handles the framework's own
                // transactions and reports false for anything it does not recognise.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }

            // Returning true tells the binder framework the transaction was handled and the reply
            // is ready to send back.
            return true;
        }

        /**
         * Installs a process-wide fallback implementation in
         * CVAIDLServiceCallbackProxy.defaultImpl; the slot can be set only once and is read back
         * by getDefaultImpl.
         */
        public static boolean setDefaultImpl(ICVAIDLServiceCallback impl) {
            // A second successful call would silently replace the first implementation, so any
            // call after the slot is filled throws instead, whatever impl is passed.
            if(CVAIDLServiceCallbackProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }

            // Only a non-null impl is stored, so true always means the slot now holds the given
            // object.
            if(impl != null) {
                CVAIDLServiceCallbackProxy.defaultImpl = impl;
                return true;
            }

            // Passing null leaves the slot empty and reports false, so setDefaultImpl can still be
            // called successfully later.
            return false;
        }
    }
}
