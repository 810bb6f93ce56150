/*
 * Declares the callbacks a listener implements to hear about connecting, disconnecting, recording
 * outcomes, and messages received or sent.
 */
package com.prirevia.voiceclient;

public interface PluginCallback {
    /**
     * Success connected.
     */
    public void onConnectSuccess();


    /**
     * Failure connected.
     */
    public void onConnectError(String msg);

    /**
     * Disconnect.
     */
    public void onDisConnect();


    public void onRecordSuccess();


    public void onRecordError(String msg);

    public void onRevMessage(String msg);

    public void onSendMessage(String msg);
}
