package com.prirevia.voiceclient.didi.socket.client.sdk.client.connection;

/**
 * The reconnection policy that never reconnects: a connection that drops stays down until
 * connect is called again.
 */
public class NoneReconnect {
}
