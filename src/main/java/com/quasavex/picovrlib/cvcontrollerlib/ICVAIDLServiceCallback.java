package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.IInterface;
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
     * Transaction 7, carrying one int. The stub reads exactly one value, so this parameter list
     * must match the layout the sender writes.
     */
    void feedbackControllerUnbind(int handness) throws RemoteException;

    /**
     * Transaction 8. The stub passes the int through unchanged and gives it no meaning of its own.
     */
    void feedbackControllerStatus(int status) throws RemoteException;

    /**
     * Transaction 9. It has the same single-int layout as feedbackControllerStatus, so only the
     * transaction code tells the two apart.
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
     * Transaction 12. The identifier is whatever Parcel.readString returns, so it can be null when
     * the sender wrote null.
     */
    void feedbackControllerUniqueIdentifier(String uniqueIdentifier) throws RemoteException;

    /**
     * Transaction 13, with the int index as the only payload.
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
     * @param bleMac packet loss rate
     * @throws RemoteException out of calling range.
     */
    void feedbackControllerBlePacketLossRate(int serialNumber, float bleMac) throws RemoteException;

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
     * Transaction 24, the highest code in use. Both parameters are ints read in order, so swapping
     * serialNumber and handness on either side compiles fine but silently exchanges the values.
     */
    void feedbackControllerUpgrade(int serialNumber,int handness) throws RemoteException;


}
