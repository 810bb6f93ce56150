package com.prirevia.voiceclient.didi.socket.client.impl.client;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends a connection's pulse at the options' pulse frequency. Each answer is to be fed back; a
 * connection whose pulses go unanswered MAX_LOSE_TIMES times in a row is taken as dead and closed.
 */
public class PulseManager {

    private static final int MAX_LOSE_TIMES = 5;

    private ConnectionManager mManager;
    private volatile IPulseSendable mSendable;
    private volatile int mLoseTimes;
    private Timer mTimer;

    PulseManager(ConnectionManager manager) {
        mManager = manager;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        mSendable = sendable;
        return this;
    }

    /**
     * Starts pulsing, the first pulse at once.
     */
    public synchronized void pulse() {
        dead();
        mLoseTimes = 0;
        mTimer = new Timer("pulse", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mLoseTimes++ >= MAX_LOSE_TIMES) {
                    mManager.close(mManager.getSocket(), new IOException("no answer to " + MAX_LOSE_TIMES + " pulses"));
                    return;
                }
                mManager.send(mSendable);
            }
        }, 0, mManager.getOption().getPulseFrequency());
    }

    /**
     * The server answered a pulse.
     */
    public void feed() {
        mLoseTimes = 0;
    }

    synchronized void dead() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
