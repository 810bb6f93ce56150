package com.prirevia.voiceclient.didi.socket.client.sdk.client.connection;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;
import com.prirevia.voiceclient.didi.socket.client.impl.client.PulseManager;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.OkSocketOptions;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.action.SocketActionAdapter;

/**
 * One TCP connection. connect and send return at once; what happens reaches the registered
 * receivers through the options' ThreadModeToken.
 */
public interface IConnectionManager {

    IConnectionManager option(OkSocketOptions options);

    void registerReceiver(SocketActionAdapter receiver);

    void unRegisterReceiver(SocketActionAdapter receiver);

    void connect();

    void disconnect();

    boolean isConnect();

    void send(ISendable sendable);

    PulseManager getPulseManager();
}
