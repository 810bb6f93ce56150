/*
 * Runs a two-connection voice client for an Android app hosted by Unity: a "send" and a "rev"
 * socket to the same server, both framed with a 5-byte header. Each frame's first byte is the type
 * and the next four are the body length, little-endian. Connecting the send socket logs in. A
 * successful login reply stores a token and opens the rev socket. The rev socket logs in with that
 * token and starts the AAC recorder, whose frames go out over the send socket stamped on the
 * server's clock. Audio frames received on the rev socket are queued to a playback thread. All log
 * text reaches the plugin callback on the main thread.
 */
package com.prirevia.voiceclient;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.prirevia.tcpvoiceclient.PlayerInterface;
import com.prirevia.tcpvoiceclient.ReadAACFileThread;
import com.prirevia.tcpvoiceclient.ReadAACThread;
import com.prirevia.tcpvoiceclient.record.AacRecorder;
import com.prirevia.tcpvoiceclient.record.RecorderInterface;
import com.prirevia.tcpvoiceclient.senddata.AudioData8;
import com.prirevia.tcpvoiceclient.senddata.AudioFormatData6;
import com.prirevia.tcpvoiceclient.senddata.AudioFormatReplyData7;
import com.prirevia.tcpvoiceclient.senddata.KongData2;
import com.prirevia.tcpvoiceclient.senddata.KongReplyData3;
import com.prirevia.tcpvoiceclient.senddata.LoginData0;
import com.prirevia.tcpvoiceclient.senddata.SyncTimeReplyData5;
import com.prirevia.voiceclient.didi.core.iocore.interfaces.IPulseSendable;
import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;
import com.prirevia.voiceclient.didi.core.pojo.OriginalData;
import com.prirevia.voiceclient.didi.core.protocol.IReaderProtocol;
import com.prirevia.voiceclient.didi.socket.client.impl.client.action.ActionDispatcher;
import com.prirevia.voiceclient.didi.socket.client.sdk.OkSocket;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.ConnectionInfo;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.OkSocketOptions;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.connection.IConnectionManager;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.connection.NoneReconnect;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns both connections, the recorder hookup, the playback thread, the time-sync state and a wake
 * lock; a single instance holds all of this state.
 */
public class VoiceManager {

    /**
     * Toggle flag used only by beginRecord_OnClick; recording started by the rev connection does
     * not change it.
     */
    boolean isRecord;

    private Activity unityActivity;

    /**
     * Finds the Unity player's current activity by reflection and caches it in unityActivity and
     * context. If the class or field lookup fails, it prints the message and returns null, and the
     * next call tries again.
     */
    Activity getActivity() {
        if (unityActivity == null) {
            try {
                Class<?> activityClassType = Class.forName("com.unity3d.player.UnityPlayer");
                // Field "currentActivity" of UnityPlayer
                Field activityField = activityClassType.getDeclaredField("currentActivity");
                // currentActivity is read as a static field, so the object passed to get is
                // ignored.
                unityActivity = (Activity) activityField.get(activityClassType);
                context = unityActivity;
            } catch (ClassNotFoundException e) {
                System.out.println(e.getMessage());
            } catch (IllegalAccessException e) {
                System.out.println(e.getMessage());
            } catch (NoSuchFieldException e) {
                System.out.println(e.getMessage());
            }
        }

        return unityActivity;
    }

    public String mIP;
    public String mPort;
    public String mUserName;
    public String mRoomName;
    public String mRoomPass;
    public int mDeviceType;
    /**
     * Saves the connection and login settings before onCreate, because initManager reads mIP and
     * mPort from these fields. The wake lock is taken last and held until onDestroy.
     */
    public VoiceManager(String mIP, String mPort, String mUserName, String mRoomName, String mRoomPass, int mDeviceType) {
        this.mIP = mIP;
        this.mPort = mPort;
        this.mUserName = mUserName;
        this.mRoomName = mRoomName;
        this.mRoomPass = mRoomPass;
        this.mDeviceType = mDeviceType;
        onCreate();
        acquireWakeLock();
    }



    protected void onCreate() {
        isRecord = false;
        initManager();
        // The recorder's audio session id is passed to the playback thread, so the recorder
        // singleton is fetched here before any recording starts.
        int audioSessionId = AacRecorder.getInstance()
                .getAudioSessionId();
        mReadAACThread = new ReadAACThread(getActivity().getExternalFilesDir(null) + "/revFromServer.aac", audioSessionId);



        // Playback log messages are forwarded only while the send socket is connected.
        mReadAACThread.setmPlayerInterface(new PlayerInterface() {
            @Override
            public void onMessage(String logString) {
                // Only lets a message through when the received-frame count is a multiple of 150,
                // including 0 before any frame arrives, which throttles the log to roughly one
                // line per 150 frames.
                if (mRevCount % 150 == 0) {
                    if (mSendManager != null && mSendManager.isConnect()) {
                        logRece(logString);
                    }
                }
            }

            @Override
            public void onMessage2(String log2String) {
                if (mSendManager != null && mSendManager.isConnect()) {
                    logSend(log2String);
                }
            }
        });
        mReadAACThread.start();
    }


    /**
     * Copies length bytes starting at off into a new array; for example b of length 10 with off 5
     * and length 5 returns its last five bytes. It throws if off plus length exceeds b.length.
     */
    public byte[] subByte(byte[] b, int off, int length) {
        byte[] b1 = new byte[length];
        System.arraycopy(b, off, b1, 0, length);
        return b1;
    }

    private Context context;
    /**
     * Starts a separate file-reader thread on the locally recorded myDemo.aac and logs the path
     * through logSend.
     */
    public void playRecord_OnClick( ) {

        // 开始播放

        String path = getActivity().getExternalFilesDir(null) + "/myDemo.aac";
        ReadAACFileThread fileThread = new ReadAACFileThread(path);
        fileThread.start();

        logSend(path);
    }

    /**
     * Each call flips isRecord: when it was set, recording stops; otherwise mLastPts is reset and
     * recording begins on a new thread after a one-second sleep. The sleep's interruption is
     * ignored and recording still starts.
     */
    public void beginRecord_OnClick() {
        if (isRecord) {
            isRecord = false;
            stopRecord();
        }
        else {
            isRecord = true;
            mLastPts = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    }catch (Exception ignored){

                    }

                    // Uses the same file and format as the rev connection's auto-start: 2
                    // channels, 48000 Hz, 128000 bit/s.
                    record(getActivity().getExternalFilesDir(null) + "/myDemo.aac", 2, 48000, 128000);
                }
            }).start();
        }
    }

    private ConnectionInfo mSendInfo;
    private OkSocketOptions mSendOkOptions;
    private IConnectionManager mSendManager;
    private ConnectionInfo mRevInfo;
    private OkSocketOptions mRevOkOptions;
    private IConnectionManager mRevManager;
    /**
     * Builds both connection managers from the current mIP and mPort, so a call after the fields
     * change targets the new server; Integer.parseInt throws on a non-numeric port. Both use no
     * reconnection, a heartbeat every 1333 ms and a 5-second connect timeout.
     */
    private void initManager() {
        // The Handler binds to the calling thread's Looper, so every socket callback is posted to
        // that thread; the caller must have a Looper.
        Handler handler = new Handler();
        mSendInfo = new ConnectionInfo(mIP,
                Integer.parseInt(mPort), "send");

        mSendOkOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(new NoneReconnect())
                .setPulseFrequency(1333)
                .setConnectTimeoutSecond(5)
                .setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
                    public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                        handler.post(runnable);
                    }
                })
                .setReaderProtocol(new IReaderProtocol() {
                    @Override
                    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                        // The body length is the four bytes after the type byte, read
                        // little-endian; a header {8, 0x10, 0x01, 0, 0} gives 0x0110 = 272 body
                        // bytes.
                        return bytesToInt(header, 1);
                    }

                    @Override
                    public int getHeaderLength() {
                        // Type byte plus 4-byte length.
                        return 5;
                    }
                })
                .build();



        mRevInfo = new ConnectionInfo(mIP,
                Integer.parseInt(mPort), "rev");
        mRevOkOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(new NoneReconnect())
                .setPulseFrequency(1333)
                .setConnectTimeoutSecond(5)
                .setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
                    public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                        handler.post(runnable);
                    }
                })
                .setReaderProtocol(new IReaderProtocol() {
                    @Override
                    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                        return bytesToInt(header, 1);
                    }

                    @Override
                    public int getHeaderLength() {
                        return 5;
                    }
                })
                .build();


        // Only the send manager is connected directly, from conect_OnClick; the rev manager waits
        // for a successful login reply.
        mSendManager = OkSocket.open(mSendInfo).option(mSendOkOptions);
        mSendManager.registerReceiver(mSendAdapter);

        mRevManager = OkSocket.open(mRevInfo).option(mRevOkOptions);
        mRevManager.registerReceiver(mRevAdapter);
    }
    /**
     * Drives the login and keep-alive handshake on the send socket and takes down the rev socket
     * whenever the send socket drops or fails.
     */
    private SocketActionAdapter mSendAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {

            // Logs in with the user name plus a suffix and false as the receiver flag; mToken is
            // empty on a first login.
            LoginData0 loginData0 = new LoginData0(mUserName + "发送端", mRoomName, mRoomPass, false, mDeviceType, mToken);
            mSendManager.send(loginData0);
            // Starts the heartbeat for this connection with KongData2 as the pulse payload.
            OkSocket.open(info).getPulseManager().setPulseSendable(mKongData2).pulse();
            mSendManager.send(new AudioFormatData6());
            if (mPluginCallback != null)
            {
                mPluginCallback.onConnectSuccess();
            }

        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            // An exception means an abnormal drop and is reported as onConnectError; a null
            // exception is reported as onDisConnect.
            String infoStr = "";
            if (e != null) {
                infoStr = String.format("异常断开: %s %s ", action, e.getMessage());
                logSend(infoStr);
                if (mPluginCallback != null)
                {
                    mPluginCallback.onConnectError(infoStr);
                }
            } else {
                infoStr = String.format("正常断开: %s", action);
                logSend(infoStr);
                if (mPluginCallback != null)
                {
                    mPluginCallback.onDisConnect();
                }
            }

            // Brings the rev socket down with the send socket, so neither connection is left open
            // alone.
            if (mRevManager != null) {
                mRevManager.disconnect();
            }
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {

            String infoStr = "";
            logSend("连接失败(Connecting Failed)");
            if (e != null) {
                infoStr = String.format("异常连接失败: %s %s ", action, e.getMessage());
                logSend(infoStr);
                if (mPluginCallback != null)
                {
                    mPluginCallback.onConnectError(infoStr);
                }
            } else {
                infoStr = String.format("正常连接失败: %s", action);
                logSend(infoStr);
                if (mPluginCallback != null)
                {
                    mPluginCallback.onDisConnect();
                }
            }

            if (mRevManager != null) {
                mRevManager.disconnect();
            }

        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {

            if (mSendManager == null) {
                return;
            }

            // Dispatches on the header's type byte. Type 1 is a login reply, 2 a heartbeat
            // request, 3 a heartbeat reply, 4 a time sync and 6 a format request; any other type
            // is logged as UTF-8 text.
            if (mSendManager != null && data.getHeadBytes()[0] == (byte) 1) {
                String loginReply = new String(data.getBodyBytes(), Charset.forName("utf-8"));
                try {
                    JSONObject jsonObject = new JSONObject(loginReply);
                    int res = jsonObject.getInt("ret");
                    // A reply such as {"ret":0,"token":"..."} stores the token. Any other ret, or
                    // JSON that fails to parse, leaves the rev socket unconnected, and the raw
                    // reply is still logged.
                    if (res == 0) {
                        mToken = jsonObject.getString("token");
                        // The rev socket logs in from its own success callback, which reads this
                        // just-stored token.
                        mRevManager.connect();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                logRece(loginReply);
            }else if (mSendManager != null && data.getHeadBytes()[0] == (byte) 2) {
                // Answers a server heartbeat with the shared KongReplyData3 instance.
                mSendManager.send(mKongReplyData3);
            }
            else if (mSendManager != null && data.getHeadBytes()[0] == (byte) 3) {
                String pulse = new String(data.getBodyBytes(), Charset.forName("utf-8"));
                logHeadRev(pulse);
                // Feeding the pulse manager marks the client's heartbeat as answered.
                mSendManager.getPulseManager().feed();
            }else if (mSendManager != null && data.getHeadBytes()[0] == (byte) 4) {
                // A sync body shorter than 8 bytes is dropped with no reply.
                if (data.getBodyBytes() == null || data.getBodyBytes().length < 8) {
                    return;
                }
                // Records the pair (server time, local microseconds) taken at the same moment.
                // Later code maps local time onto server time by adding the elapsed local time to
                // the server value.
                long syncTime = bytesToLong(data.getBodyBytes(), 0, true);

                mCurrentServerTime = syncTime;
                mCurrentTime = getmicTime();


                logRece("同步时间请求:" + syncTime);


                mSendManager.send(mSyncTimeReplyData5);
            }else if (mSendManager != null && data.getHeadBytes()[0] == (byte) 6) {

                // Estimated server time now: with a sync at server 5000000 and local 1000000, a
                // local reading of 1020000 gives 5020000.
                long serverNow = getmicTime() - mCurrentTime + mCurrentServerTime;

                mSendManager.send(new AudioFormatReplyData7(serverNow));
            }
            else {
                // Any other type is logged as text, so getBodyBytes must be non-null here.
                String msg = new String(data.getBodyBytes(), Charset.forName("utf-8"));
                logRece(msg);
            }

        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {

            if (mSendManager != null) {

                // Writes of types 2, 3 and 8 (heartbeat traffic and audio frames) are kept out of
                // the log.
                if ((mSendManager == null || (mSendManager != null && data.parse()[0] != (byte) 2))
                        && (mSendManager == null || (mSendManager != null && data.parse()[0] != (byte) 3))
                        && (mSendManager == null || (mSendManager != null && data.parse()[0] != (byte) 8))) {


                    // data.parse() rebuilds the frame; bytes after the 5-byte header are logged as
                    // UTF-8 text.
                    byte[] body = subByte(data.parse(), 5, data.parse().length - 5);
                    String send = new String(body, Charset.forName("utf-8"));
                    logSend(send);
                }
            }

        }


        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            String pulse = new String(data.parse(), Charset.forName("utf-8"));
            logHeadSend(pulse);
        }


    };




    /**
     * Public, so it can be set directly or through setmPluginCallback; every use checks for null.
     */
    public PluginCallback mPluginCallback;

    public void setmPluginCallback(PluginCallback pluginCallback)
    {
        mPluginCallback = pluginCallback;
    }


    /**
     * Receives audio frames from the rev socket and plays them; it is stopped in onDestroy.
     */
    private ReadAACThread mReadAACThread;
    /**
     * Token from the last successful login reply; it is cleared when the rev socket drops or
     * fails, so the next login sends an empty token.
     */
    String mToken = "";

    /**
     * These payloads are created once and reused for every heartbeat and reply.
     */
    private KongData2 mKongData2 = new KongData2();
    private KongReplyData3 mKongReplyData3 = new KongReplyData3();
    private SyncTimeReplyData5 mSyncTimeReplyData5 = new SyncTimeReplyData5();

    /**
     * Stores the new settings, then toggles the connection: if the send socket is down, the
     * managers are rebuilt for the new settings and it connects; otherwise it disconnects, and the
     * rev socket follows through the send adapter.
     */
    public void conect_OnClick(String ip, String port, String userName, String roomName, String roomPass, int deviceType) {
        this.mIP = ip;
        this.mPort = port;
        this.mUserName = userName;
        this.mRoomName = roomName;
        this.mRoomPass = roomPass;
        this.mDeviceType = deviceType;

        // Null only if initManager never ran, and the constructor always runs it.
        if (mSendManager == null)
        {
            return;
        }

        if (!mSendManager.isConnect()) {
            initManager();
            mSendManager.connect();
        } else {
            mSendManager.disconnect();
        }
    }

    /**
     * Counts audio frames received on the rev socket; it is never reset.
     */
    private long mRevCount = 0;

    /**
     * Handles the receiving socket: it logs in as receiver, starts recording once connected, and
     * queues received audio frames for playback.
     */
    private SocketActionAdapter mRevAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            // The receiver login sets the flag to true and carries the token from the send
            // socket's login.
            LoginData0 loginData0 = new LoginData0(mUserName + "接收端", mRoomName, mRoomPass, true, mDeviceType, mToken);
            mRevManager.send(loginData0);
            OkSocket.open(info).getPulseManager().setPulseSendable(mKongData2).pulse();

            // Resets the last sent timestamp so the first recorded frame of this session passes
            // the increasing-timestamp check in onHaveAAC.
            mLastPts = 0;

            // startRecording toggles: if the recorder is already recording, this call pauses or
            // resumes it instead of starting it.
            record(getActivity().getExternalFilesDir(null) + "/myDemo.aac", 2, 48000, 128000);

        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            // Recording only runs while the rev socket is up.
            stopRecord();
            mToken = "";
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            mToken = "";
        }


        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {

            if (mRevManager == null) {
                return;
            }

            if (mRevManager != null && data.getHeadBytes()[0] == (byte) 1) {
                String loginReply = new String(data.getBodyBytes(), Charset.forName("utf-8"));
                try {
                    JSONObject jsonObject = new JSONObject(loginReply);
                    int res = jsonObject.getInt("ret");
                    if (res == 0) {
                        mToken = jsonObject.getString("token");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                logRece(loginReply);
            }else if (mRevManager != null && data.getHeadBytes()[0] == (byte) 2) {
                mRevManager.send(mKongReplyData3);
            }
            else if (mRevManager != null && data.getHeadBytes()[0] == (byte) 3) {
                String pulse = new String(data.getBodyBytes(), Charset.forName("utf-8"));
                logHeadRev(pulse);
                mRevManager.getPulseManager().feed();
            }else if (mRevManager != null && data.getHeadBytes()[0] == (byte) 4) {
                if (data.getBodyBytes() == null || data.getBodyBytes().length < 8) {
                    return;
                }
                long syncTime = bytesToLong(data.getBodyBytes(), 0, true);

                mCurrentServerTime = syncTime;
                mCurrentTime = getmicTime();


                logRece("同步时间请求:" + syncTime);


                mRevManager.send(mSyncTimeReplyData5);
            }else if (mRevManager != null && data.getHeadBytes()[0] == (byte) 6) {

                long serverNow = getmicTime() - mCurrentTime + mCurrentServerTime;

                mRevManager.send(new AudioFormatReplyData7(serverNow));
            }
            else if (mRevManager != null && data.getHeadBytes()[0] == (byte) 8) {

                if (data.getBodyBytes() == null || data.getBodyBytes().length < 8) {
                    return;
                }
                // Audio frame body layout: 8-byte little-endian timestamp, then the raw AAC frame.
                // A body of exactly 8 bytes yields an empty frame.
                long pts = bytesToLong(data.getBodyBytes(), 0, true);
                mRevCount++;
                Log.e("主窗体", String.format("——————————————————————————收到一帧音频长度%d  时间戳：%d  共接收个数：%d", data.getBodyBytes().length, pts, mRevCount));

                byte[] aacFrame = subByte(data.getBodyBytes(), 8, data.getBodyBytes().length - 8);

                // The playback thread gets both the timestamp and the frame.
                if (mReadAACThread != null) {
                    mReadAACThread.putAccData(pts, aacFrame);
                }


            }
            else {
                String msg = new String(data.getBodyBytes(), Charset.forName("utf-8"));
                logRece(msg);
            }

        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {


            if (mSendManager != null) {

                // The same filter as the send socket: heartbeat and audio writes are not logged;
                // other writes are logged without their header.
                if ((mSendManager == null || (mSendManager != null && data.parse()[0] != (byte) 2))
                        && (mSendManager == null || (mSendManager != null && data.parse()[0] != (byte) 3))
                        && (mSendManager == null || (mSendManager != null && data.parse()[0] != (byte) 8))) {

                    byte[] body = subByte(data.parse(), 5, data.parse().length - 5);
                    String send = new String(body, Charset.forName("utf-8"));
                    logSend(send);
                }
            }

        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            String pulse = new String(data.parse(), Charset.forName("utf-8"));
            logHeadSend(pulse);
        }


    };


    /**
     * Delivers log text to onSendMessage on the main thread. When called on another thread, it
     * reposts itself to the main looper with the thread name prefixed, so the callback always runs
     * on the main thread.
     */
    private void logSend(final String log) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mPluginCallback != null)
            {
                mPluginCallback.onSendMessage(log);
            }
        } else {
            final String threadName = Thread.currentThread().getName();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logSend(threadName + " 线程发送(In Thread):" + log);
                }
            });

        }
    }

    /**
     * Same main-thread hand-off as logSend, but delivers to onRevMessage.
     */
    private void logRece(final String log) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mPluginCallback != null)
            {
                mPluginCallback.onRevMessage(log);
            }

        } else {
            final String threadName = Thread.currentThread().getName();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logRece(threadName + " 线程接收(In Thread):" + log);
                }
            });

        }
    }

    /**
     * Counted only on the main thread, so it needs no locking.
     */
    long logHeadSendCount = 0;
    private void logHeadSend(final String log) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            String logs = "发送(Sending)  " + (new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss")).format(new Date()) + " " + log;

            // Only every third heartbeat log is shown: calls 1 and 2 are dropped and call 3 is
            // forwarded.
            if ((++logHeadSendCount) % 3 == 0) {

                if (mPluginCallback != null)
                {
                    mPluginCallback.onSendMessage(logs);
                }

            }

        } else {
            final String threadName = Thread.currentThread().getName();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logHeadSend(threadName + " 线程发送头(In Thread):" + log);
                }
            });

        }
    }

    long logHeadRevCount = 0;
    private void logHeadRev(final String log) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Appends the playback queue size, which requires mReadAACThread to be set; onCreate
            // sets it before either socket can connect.
            String s = "接收(Receiving)  " + (new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss")).format(new Date()) + " " + log + " PCM队列剩余：" + mReadAACThread.audioUtil.mDataQueue.size();

            if ((++logHeadRevCount) % 3 == 0) {
                if (mPluginCallback != null)
                {
                    mPluginCallback.onRevMessage(s);
                }
            }


        } else {
            final String threadName = Thread.currentThread().getName();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logHeadRev(threadName + " 线程接收头(In Thread):" + log);
                }
            });

        }
    }

    private long mSendCount = 0;

    /**
     * Each teardown step has its own try block, so a failure in one still lets the later steps
     * run. The order is: close the send socket, close the rev socket, stop recording, release the
     * wake lock, stop playback.
     */
    protected void onDestroy() {

        try {
            if (mSendManager != null) {
                mSendManager.disconnect();
                mSendManager.unRegisterReceiver(mSendAdapter);
            }
        } catch (Exception e) {

        }

        try {

            if (mRevManager != null) {
                mRevManager.disconnect();
                mRevManager.unRegisterReceiver(mRevAdapter);
            }
        } catch (Exception e) {

        }


        try {

            stopRecord();
        } catch (Exception e) {

        }

        try {
            releaseWakeLock();
        } catch (Exception e) {

        }

        try {
            if (mReadAACThread != null) {
                mReadAACThread.doStop();
            }
        } catch (Exception e) {

        }


    }

    /**
     * Reads 8 bytes starting at offset, big-endian unless littleEndian is set. wrap sets the
     * position to offset, and it throws when fewer than 8 bytes remain. Bytes {1,0,0,0,0,0,0,0}
     * read little-endian give 1.
     */
    public static long bytesToLong(byte[] bytes, int offset, boolean littleEndian) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, 8);
        if (littleEndian) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        return buffer.getLong();
    }

    public static byte[] longToBytes(long l, boolean littleEndian) {
        ByteBuffer buffer = ByteBuffer.allocate(8);

        if (littleEndian) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        // The absolute put writes at index 0, so the array holds exactly the 8 value bytes.
        buffer.putLong(0, l);

        return buffer.array();
    }

    /**
     * 以小端模式将byte[]转成int
     */
    public static int bytesToInt(byte[] b, int start) {
        // Bytes {0x10,0x01,0,0} at start give 0x00000110 = 272; a high byte of 0x80 or more makes
        // the result negative.
        return b[start] & 0xFF |
                (b[start + 1] & 0xFF) << 8 |
                (b[start + 2] & 0xFF) << 16 |
                (b[start + 3] & 0xFF) << 24;
    }

    /**
     * 以大端模式将byte[]转成int
     */
    public static int bytesToInt2(byte[] b, int start) {
        // The same four bytes {0x10,0x01,0,0} read big-endian give 0x10010000.
        return (b[start] & 0xFF) << 24 |
                (b[start + 1] & 0xFF) << 16 |
                (b[start + 2] & 0xFF) << 8 |
                b[start + 3] & 0xFF;
    }


    /**
     * Creates the state listener once and attaches it to the recorder singleton on first use.
     * After that, a call while recording pauses or resumes, and a call while idle prepares a new
     * recording. Preparation leads to onPrepareRecord, which starts recording.
     */
    public void startRecording(final String path, int channelCount,int sampleRate,int bitRate) {
        //获得对象(单例的)
        if (stateListener == null) {
            stateListener = new RecorderInterface.StateListener() {
                @Override
                public void onPrepareRecord() {

                    audioRecorder.startRecording();
                }

                @Override
                public void onStartRecord(File audioFile) {
                    if (mPluginCallback != null)
                    {
                        mPluginCallback.onRecordSuccess();
                    }
                }

                @Override
                public void onRecordProgress(long seconds, int volume) {

                }

                @Override
                public void onStopRecord(File audioFile) {

                }

                @Override
                public void onPauseRecord() {

                }

                @Override
                public void onError(String error) {
                    if (mPluginCallback != null)
                    {
                        mPluginCallback.onRecordError(error);
                    }
                }

                @Override
                public void onHaveAAC(long currentTime, byte[] buffer,byte[] extraData) {

                    // Encoded frames are sent only while the send socket is connected; otherwise
                    // they are dropped.
                    if (mSendManager != null && mSendManager.isConnect()) {
                        // Maps the recorder's local timestamp onto the server clock using the last
                        // sync pair. Before any sync both values are 0, so the local time is used
                        // unchanged.
                        long pts = currentTime - mCurrentTime + mCurrentServerTime;
                        // Only strictly increasing timestamps are sent; an equal or earlier one is
                        // logged and dropped, so a clock step after a resync can skip frames.
                        if (pts > mLastPts) {

                            mSendManager.send(new AudioData8(pts, buffer));



                            mSendCount++;
                            String infoStr = String.format("%f 发送一帧音频%d到服务器：%d  总发送个数：%d", (mLastPts - mCurrentServerTime) / 1000.0,buffer.length, mLastPts, mSendCount);
                            Log.e("主窗体", infoStr);

                            // Every 150th sent frame is also logged through logSend.
                            if (mSendCount % 150 == 0) {
                                logSend(infoStr);
                            }
                            mLastPts = pts;
                        } else {
                            Log.e("主窗体", String.format("时间戳倒退！！！！！！！！！！   %d ：%d", mLastPts, pts));
                        }
                    }
                }
            };
        }

        // The listener is attached only when the recorder is first fetched; the same listener is
        // then reused for every recording.
        if (audioRecorder == null) {
            audioRecorder = AacRecorder.getInstance();
            audioRecorder.setStateListener(stateListener);
        }
        //设置录音文件,设置监听
        if (audioRecorder.isRecording()) {
            // 如果在录,则暂停录音
            if (audioRecorder.isPaused()) {
                audioRecorder.startRecording();
            } else {
                audioRecorder.pauseRecording();
            }

        } else {
            // 不在录，就去准备
            audioRecorder.prepare(path,channelCount,sampleRate,bitRate);
        }
    }

    /**
     * Does nothing unless the recorder exists and is recording, so it is harmless to call
     * repeatedly from teardown and disconnect paths.
     */
    public void stopRecording() {
        if (audioRecorder != null && audioRecorder.isRecording()) {
            audioRecorder.stopRecording();

        }
    }

    private RecorderInterface.Recorder audioRecorder;
    private RecorderInterface.StateListener stateListener;

    /**
     * Time state shared by both sockets and the recorder callback: mLastPts is the last sent audio
     * timestamp, mCurrentTime the local microseconds at the last sync, and mCurrentServerTime the
     * server time received then.
     */
    private long mLastPts;
    private long mCurrentTime;
    private long mCurrentServerTime;



    public void record(String path,int channelCount,int sampleRate,int bitRate) {
        startRecording(path,channelCount,sampleRate,bitRate);

    }


    public void stopRecord() {

        //停止录音.
        stopRecording();

    }

    /**
     * Microseconds built from wall-clock milliseconds times 1000, plus the sub-millisecond part of
     * nanoTime. For example, 1000 ms with nanoTime 5123456789 gives 1000000 + 456789/1000 =
     * 1000456.
     */
    public Long getmicTime() {
        Long  micros = System.currentTimeMillis()*1000;
        Long nanos = System.nanoTime();
        return micros + (nanos-nanos/1000000*1000000)/1000;
    }

    private PowerManager.WakeLock mWakeLock = null;

    // 申请设备电源锁
    private void acquireWakeLock() {
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off. It is acquired
            // without a timeout, so it stays held until releaseWakeLock.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PlayService");
            if (null != mWakeLock) {
                mWakeLock.acquire();
            }
        }
    }

    // 释放设备电源锁
    private void releaseWakeLock() {
        // Nulls the field after release, so a second call does nothing and a later acquireWakeLock
        // takes a new lock.
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
}
