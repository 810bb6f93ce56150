/*
 * Keeps one connection manager per distinct ConnectionInfo for the whole process, so callers
 * passing equal infos share its options, receivers and pulse.
 */
package com.prirevia.voiceclient.didi.socket.client.sdk;

import com.prirevia.voiceclient.didi.socket.client.impl.client.ConnectionManager;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.ConnectionInfo;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.util.HashMap;
import java.util.Map;

public class OkSocket {

    /**
     * Guarded by the lock on open; entries are never removed.
     */
    private static final Map<ConnectionInfo, IConnectionManager> sManagers = new HashMap<>();

    /**
     * Returns the connection for this info, the same one each time for equal infos.
     */
    public static synchronized IConnectionManager open(ConnectionInfo info) {
        IConnectionManager manager = sManagers.get(info);
        if (manager == null) {
            manager = new ConnectionManager(info);
            sManagers.put(info, manager);
        }
        return manager;
    }
}
