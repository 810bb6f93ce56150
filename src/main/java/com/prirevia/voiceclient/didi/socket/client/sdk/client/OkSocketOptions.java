/*
 * Holds the pulse frequency, connect timeout, callback token and reader protocol of a connection.
 * The Builder writes straight into one instance and build returns that same instance each time, so
 * setting a value after build changes options already in use. Unset values stay 0 or null.
 */
package com.prirevia.voiceclient.didi.socket.client.sdk.client;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.IIOCoreOptions;
import com.prirevia.voiceclient.didi.core.protocol.IReaderProtocol;
import com.prirevia.voiceclient.didi.socket.client.impl.client.action.ActionDispatcher;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.connection.NoneReconnect;

/**
 * A connection's settings, made with the Builder.
 */
public class OkSocketOptions implements IIOCoreOptions {

    /**
     * Runs each callback on the thread the caller wants, for example by posting it to a Handler.
     */
    public interface ThreadModeToken {
        /**
         * Must call runnable.run, at once or later on a chosen thread, or receivers never hear the
         * event.
         */
        void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable);
    }

    /**
     * Used by the pulse manager as the timer's period, in milliseconds.
     */
    private long mPulseFrequency;
    /**
     * Multiplied by 1000 for Socket.connect, where 0 means waiting without limit.
     */
    private int mConnectTimeoutSecond;
    private ThreadModeToken mCallbackThreadModeToken;
    /**
     * Tells FrameReader the header length and how to get the body length.
     */
    private IReaderProtocol mReaderProtocol;

    public long getPulseFrequency() {
        return mPulseFrequency;
    }

    public int getConnectTimeoutSecond() {
        return mConnectTimeoutSecond;
    }

    public ThreadModeToken getCallbackThreadModeToken() {
        return mCallbackThreadModeToken;
    }

    @Override
    public IReaderProtocol getReaderProtocol() {
        return mReaderProtocol;
    }

    public static class Builder {

        private OkSocketOptions mOptions = new OkSocketOptions();

        /**
         * A connection never reconnects by itself, so there is nothing to keep.
         */
        public Builder setReconnectionManager(NoneReconnect reconnectionManager) {
            // The argument is ignored.
            return this;
        }

        /**
         * Milliseconds between two pulses.
         */
        public Builder setPulseFrequency(long pulseFrequency) {
            mOptions.mPulseFrequency = pulseFrequency;
            return this;
        }

        public Builder setConnectTimeoutSecond(int connectTimeoutSecond) {
            mOptions.mConnectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setCallbackThreadModeToken(ThreadModeToken threadModeToken) {
            mOptions.mCallbackThreadModeToken = threadModeToken;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            mOptions.mReaderProtocol = readerProtocol;
            return this;
        }

        public OkSocketOptions build() {
            // Returns the one instance this builder fills.
            return mOptions;
        }
    }
}
