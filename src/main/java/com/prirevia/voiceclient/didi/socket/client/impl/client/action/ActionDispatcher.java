/*
 * Turns each connection event into an ActionRunnable and gives it to the options' ThreadModeToken,
 * which alone decides the thread receivers run on. Receivers live in a copy-on-write list, so they
 * can be added or removed while events are running. setOption must supply options holding a token
 * before the first event, since sendBroadcast reads it without a check.
 */
package com.prirevia.voiceclient.didi.socket.client.impl.client.action;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.IPulseSendable;
import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;
import com.prirevia.voiceclient.didi.core.iocore.interfaces.IStateSender;
import com.prirevia.voiceclient.didi.core.pojo.OriginalData;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.ConnectionInfo;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.OkSocketOptions;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a connection's events to its receivers, each event as one ActionRunnable that the
 * options' ThreadModeToken runs.
 */
public class ActionDispatcher implements IStateSender {

    /**
     * The argument each action carries: none for success, an Exception for failure and
     * disconnection (null after disconnect), OriginalData for reads, the ISendable for writes and
     * pulses.
     */
    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_RESPONSE = "action_read_response";
    public static final String ACTION_WRITE_RESPONSE = "action_write_response";
    public static final String ACTION_PULSE_REQUEST = "action_pulse_request";

    private ConnectionInfo mInfo;
    /**
     * Volatile because it is set by the caller's thread and read on the reader, writer and timer
     * threads.
     */
    private volatile OkSocketOptions mOptions;
    /**
     * A receiver registered twice is held once.
     */
    private CopyOnWriteArrayList<SocketActionAdapter> mReceivers = new CopyOnWriteArrayList<>();

    public ActionDispatcher(ConnectionInfo info) {
        mInfo = info;
    }

    public void setOption(OkSocketOptions options) {
        mOptions = options;
    }

    public void registerReceiver(SocketActionAdapter receiver) {
        mReceivers.addIfAbsent(receiver);
    }

    public void unRegisterReceiver(SocketActionAdapter receiver) {
        mReceivers.remove(receiver);
    }

    @Override
    public void sendBroadcast(String action, Object arg) {
        // A token that calls run at once runs receivers on the thread that raised the event.
        mOptions.getCallbackThreadModeToken().handleCallbackEvent(new ActionRunnable(action, arg));
    }

    public class ActionRunnable implements Runnable {

        private String mAction;
        private Object mArg;

        ActionRunnable(String action, Object arg) {
            mAction = action;
            mArg = arg;
        }

        @Override
        public void run() {
            // The loop walks a snapshot, so a receiver added or removed during an event counts
            // from the next one.
            for (SocketActionAdapter receiver : mReceivers) {
                // An action matching no case calls no receiver.
                switch (mAction) {
                    case ACTION_CONNECTION_SUCCESS:
                        receiver.onSocketConnectionSuccess(mInfo, mAction);
                        break;
                    case ACTION_CONNECTION_FAILED:
                        receiver.onSocketConnectionFailed(mInfo, mAction, (Exception) mArg);
                        break;
                    case ACTION_DISCONNECTION:
                        receiver.onSocketDisconnection(mInfo, mAction, (Exception) mArg);
                        break;
                    case ACTION_READ_RESPONSE:
                        receiver.onSocketReadResponse(mInfo, mAction, (OriginalData) mArg);
                        break;
                    case ACTION_WRITE_RESPONSE:
                        receiver.onSocketWriteResponse(mInfo, mAction, (ISendable) mArg);
                        break;
                    case ACTION_PULSE_REQUEST:
                        receiver.onPulseSend(mInfo, (IPulseSendable) mArg);
                        break;
                }
            }
        }
    }
}
