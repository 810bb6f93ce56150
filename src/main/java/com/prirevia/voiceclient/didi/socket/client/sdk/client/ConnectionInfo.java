package com.prirevia.voiceclient.didi.socket.client.sdk.client;

import java.util.Objects;

/**
 * Where a connection goes, and its name. Two infos with the same address, port and name stand for
 * the same connection.
 */
public class ConnectionInfo {

    private String mIp;
    private int mPort;
    private String mName;

    public ConnectionInfo(String ip, int port, String name) {
        mIp = ip;
        mPort = port;
        mName = name;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConnectionInfo)) {
            return false;
        }
        ConnectionInfo info = (ConnectionInfo) o;
        return mPort == info.mPort && Objects.equals(mIp, info.mIp) && Objects.equals(mName, info.mName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mIp, mPort, mName);
    }

    @Override
    public String toString() {
        return mName + " " + mIp + ":" + mPort;
    }
}
