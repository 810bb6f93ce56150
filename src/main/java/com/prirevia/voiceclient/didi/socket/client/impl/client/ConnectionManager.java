/*
 * Owns one TCP connection at a time and the threads around it. connect starts a thread that opens
 * the socket and then, under this object's lock, publishes it with a fresh single-thread writer.
 * That thread then reads frames until a RuntimeException ends the loop. send queues writes on that
 * writer, so they go out in call order. close acts only for the socket currently held, so a reader
 * failure, a failed write, a dead pulse and disconnect end a connection at most once. option must
 * be set before connect, which captures it.
 */
package com.prirevia.voiceclient.didi.socket.client.impl.client;

import com.prirevia.voiceclient.didi.core.iocore.FrameReader;
import com.prirevia.voiceclient.didi.core.iocore.interfaces.IPulseSendable;
import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;
import com.prirevia.voiceclient.didi.socket.client.impl.client.action.ActionDispatcher;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.ConnectionInfo;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.OkSocketOptions;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A TCP connection: connect opens it and reads frames on its own thread, send writes on a
 * writer thread, in order.
 */
public class ConnectionManager implements IConnectionManager {

    private ConnectionInfo mInfo;
    private OkSocketOptions mOptions;
    private ActionDispatcher mDispatcher;
    /**
     * Lives as long as this manager; its timer calls back send and close.
     */
    private PulseManager mPulseManager = new PulseManager(this);
    private volatile Socket mSocket;
    private volatile boolean mConnecting;
    /**
     * Made anew per connection, because close shuts the old one down for good.
     */
    private ExecutorService mWriter;

    public ConnectionManager(ConnectionInfo info) {
        mInfo = info;
        mDispatcher = new ActionDispatcher(info);
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        mOptions = options;
        mDispatcher.setOption(options);
        return this;
    }

    OkSocketOptions getOption() {
        return mOptions;
    }

    @Override
    public void registerReceiver(SocketActionAdapter receiver) {
        mDispatcher.registerReceiver(receiver);
    }

    @Override
    public void unRegisterReceiver(SocketActionAdapter receiver) {
        mDispatcher.unRegisterReceiver(receiver);
    }

    /**
     * Does nothing while the connection is up or being made.
     */
    @Override
    public synchronized void connect() {
        if (mConnecting || mSocket != null) {
            return;
        }
        mConnecting = true;
        final OkSocketOptions options = mOptions;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                FrameReader reader = new FrameReader();
                try {
                    // The timeout is in seconds, so 10 becomes 10000 ms.
                    socket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()),
                            options.getConnectTimeoutSecond() * 1000);
                    reader.initialize(socket.getInputStream(), mDispatcher);
                } catch (IOException e) {
                    // Clearing the flag lets connect be tried again; nothing was published, so
                    // close is not involved.
                    mConnecting = false;
                    mDispatcher.sendBroadcast(ActionDispatcher.ACTION_CONNECTION_FAILED, e);
                    return;
                }
                reader.setOption(options);
                // Socket, writer and flag change together under the lock send and close take, so
                // send never sees a socket without a live writer.
                synchronized (ConnectionManager.this) {
                    mSocket = socket;
                    mWriter = Executors.newSingleThreadExecutor();
                    mConnecting = false;
                }
                mDispatcher.sendBroadcast(ActionDispatcher.ACTION_CONNECTION_SUCCESS, null);
                try {
                    while (true) {
                        // Blocks until a whole frame is read; only a RuntimeException, such as a
                        // ReadException, ends the loop.
                        reader.read();
                    }
                } catch (RuntimeException e) {
                    reader.close();
                    // After disconnect the closed socket makes the pending read fail, but mSocket
                    // is already null, so this call returns early.
                    close(socket, e);
                }
            }
        }, "connection " + mInfo).start();
    }

    @Override
    public void disconnect() {
        close(mSocket, null);
    }

    /**
     * Ends the connection that socket belongs to, once: an error after disconnect is not told.
     */
    void close(Socket socket, Exception e) {
        synchronized (this) {
            if (socket == null || socket != mSocket) {
                return;
            }
            mSocket = null;
            // Drops writes still queued for this connection.
            mWriter.shutdownNow();
        }
        mPulseManager.dead();
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        mDispatcher.sendBroadcast(ActionDispatcher.ACTION_DISCONNECTION, e);
    }

    Socket getSocket() {
        return mSocket;
    }

    @Override
    public boolean isConnect() {
        return mSocket != null;
    }

    /**
     * Does nothing while the connection is down.
     */
    @Override
    public synchronized void send(final ISendable sendable) {
        // The task keeps this socket, so a write failure can only close the connection it was
        // meant for.
        final Socket socket = mSocket;
        if (socket == null) {
            return;
        }
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.getOutputStream().write(sendable.parse());
                } catch (IOException e) {
                    close(socket, e);
                    return;
                }
                mDispatcher.sendBroadcast(sendable instanceof IPulseSendable
                        ? ActionDispatcher.ACTION_PULSE_REQUEST : ActionDispatcher.ACTION_WRITE_RESPONSE, sendable);
            }
        });
    }

    @Override
    public PulseManager getPulseManager() {
        return mPulseManager;
    }
}
