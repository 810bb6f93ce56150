package com.brilerel.vrlib;

import android.app.Activity;
import android.util.Log;

/**
 * The activity's link to the VR runtime's native side.
 */
public class PvrClient {
    private Activity activity;

    public PvrClient(Activity activity) {
        this.activity = activity;
    }

    public void initNative() {
        QuasavexSDK.nativeInit(activity);
    }

    public void onDestroy() {
        QuasavexSDK.nativeRelease();
    }

    /**
     * Waits on the lock while needWait is set: the activity sets it on resume and on stop, and
     * clears it and notifies the lock on pause and on destroy. While released, it checks the
     * activity once a second. It ends when needQuit is set and the lock is notified.
     */
    public static class CheckThread extends Thread {
        private Activity activity;
        private final Object lock;
        private volatile boolean needWait = true;
        private volatile boolean needQuit = false;

        public CheckThread(Activity activity, Object lock) {
            super("PvrCheckThread");
            this.activity = activity;
            this.lock = lock;
            setDaemon(true);
        }

        public void setNeedWait(boolean needWait) {
            this.needWait = needWait;
        }

        public void setNeedQuit(boolean needQuit) {
            this.needQuit = needQuit;
        }

        @Override
        public void run() {
            synchronized (lock) {
                while (!needQuit) {
                    try {
                        if (needWait) {
                            lock.wait();
                        } else {
                            Log.d("PvrClient", "check, finishing = " + activity.isFinishing());
                            lock.wait(1000);
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            Log.d("PvrClient", "CheckThread quit");
        }
    }
}
