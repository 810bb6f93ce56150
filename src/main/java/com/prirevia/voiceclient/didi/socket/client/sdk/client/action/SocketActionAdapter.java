/*
 * Gives every connection event an empty default, so a subclass overrides only the ones it needs.
 * ActionDispatcher calls one of these per event, for each registered receiver, on the thread the
 * options' token picks.
 */
package com.prirevia.voiceclient.didi.socket.client.sdk.client.action;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.IPulseSendable;
import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;
import com.prirevia.voiceclient.didi.core.pojo.OriginalData;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.ConnectionInfo;

/**
 * Receives a connection's events; override the ones wanted. The exception is null when the
 * connection was closed on purpose.
 */
public abstract class SocketActionAdapter {

    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
    }

    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
    }

    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
    }

    /**
     * Called once per frame, in the order frames were read.
     */
    public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
    }

    public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
    }

    /**
     * Called after the pulse was written, with no action name.
     */
    public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
    }
}
