/*
 * Each test builds an activity and a UnityPlayer, installs the VoiceDevice shadows, starts a
 * VoiceRoomServer and calls TestClass.conect with the server's port. Outcomes are read from four
 * places: the PluginCallback events as strings, the log lines under one tag, the files in external
 * files and the buffers sent to the speaker. mVoiceManager is static, so setUp clears it and
 * tearDown destroys it before the server closes. waitFor idles the main looper between checks so
 * that work posted there can run.
 */
package com.prirevia.voiceclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.prirevia.tcpvoiceclient.record.AacRecorder;
import com.prirevia.voiceserver.VoiceRoomServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The game's voice chat jobs, run as the game runs them: an activity that the engine's player
 * registers, TestClass and VoiceManager, the device shadows of VoiceDevice, and the room server
 * stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {

    /**
     * Callbacks can arrive from other threads while the test reads, so the list is synchronized.
     * find() holds its lock while iterating, as a synchronized list requires.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final PluginCallback callback = new PluginCallback() {
        @Override public void onConnectSuccess() { events.add("connected"); }
        @Override public void onConnectError(String msg) { events.add("error " + msg); }
        @Override public void onDisConnect() { events.add("disconnected"); }
        @Override public void onRecordSuccess() { events.add("recording"); }
        @Override public void onRecordError(String msg) { events.add("record error " + msg); }
        @Override public void onRevMessage(String msg) { events.add("rev " + msg); }
        @Override public void onSendMessage(String msg) { events.add("send " + msg); }
    };
    private final TestClass game = new TestClass();
    private Activity activity;
    private List<byte[]> played;
    private VoiceRoomServer server;

    @Before
    public void setUp() throws IOException {
        // Cleared because the static manager outlives each test.
        TestClass.mVoiceManager = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityPlayer(activity);
        played = VoiceDevice.install();
        server = new VoiceRoomServer();
    }

    @After
    public void tearDown() throws IOException {
        if (TestClass.mVoiceManager != null) {
            TestClass.mVoiceManager.onDestroy();
        }
        // Posted work runs before the server closes.
        shadowOf(Looper.getMainLooper()).idle();
        server.close();
    }

    @Test
    public void conectJoinsTheRoomOnBothConnectionsAndConectAgainLeavesIt() throws Exception {
        conect(server.getPort());
        waitFor("connected", () -> events.contains("connected"));
        // The receiving login carries brecv true and the token from the server's ret 0 answer,
        // while the sending login carries brecv false and an empty token. substring(4) drops "rev
        // ".
        waitFor("the receiving connection's login", () -> find("send \\{.*\"brecv\":true.*") != null);
        String token = new JSONObject(find("rev \\{\"ret\":0.*").substring(4)).getString("token");
        assertTrue(find("send \\{.*\"brecv\":false.*\"token\":\"\".*") != null);
        assertTrue(find("send \\{.*\"brecv\":true.*\"token\":\"" + token + "\".*") != null);
        // the time sync and its answer (5, whose body is empty), pulses and their answers
        waitFor("time sync, pulses and their answers", () -> find("rev 同步时间请求:\\d+") != null && events.contains("send ")
                && find("send 发送\\(Sending\\).*") != null && find("rev 接收\\(Receiving\\).*") != null);

        // A second conect while connected must report a disconnect.
        conect(server.getPort());
        waitFor("disconnected", () -> events.contains("disconnected"));

        // A port with no listener must report a connect error.
        conect(closedPort());
        waitFor("connect error", () -> find("error .*") != null);
    }

    @Test
    public void talkingSendsEachFrameWithARisingTimestampOnTheServersClock() throws Exception {
        conect(server.getPort());
        waitFor("recording", () -> events.contains("recording"));
        // The timestamps come from the log lines parsed by receivedPts and must rise strictly from
        // frame to frame.
        waitFor("20 frames back from the server", () -> receivedPts().size() >= 20);
        List<Long> pts = receivedPts();
        for (int i = 1; i < pts.size(); i++) {
            assertTrue(pts + "", pts.get(i) > pts.get(i - 1));
        }
        // The server's clock counts from its start, the device's from 1970.
        assertTrue(pts.get(0) < 60_000_000L);
        assertTrue(new File(activity.getExternalFilesDir(null), "myDemo.aac").length() > 0);

        // Recording already runs after connecting, so the first record() pauses it and the second
        // stops it.
        game.record();
        waitFor("paused", () -> AacRecorder.getInstance().isPaused());
        game.record();
        waitFor("stopped", () -> !AacRecorder.getInstance().isRecording());
    }

    @Test
    public void relayedFramesGoToRevFromServerAndTheSpeaker() throws Exception {
        conect(server.getPort());
        File rev = new File(activity.getExternalFilesDir(null), "revFromServer.aac");
        waitFor("the speaker", () -> !played.isEmpty());
        byte[] first = played.get(0);
        // The first played buffer starts with the ADTS sync 0xFFF1, and revFromServer.aac begins
        // with the same bytes.
        assertEquals(0xFFF1, (first[0] & 0xFF) << 8 | first[1] & 0xFF);
        assertArrayEquals(first, Arrays.copyOf(Files.readAllBytes(rev.toPath()), first.length));
    }

    @Test
    public void playRecordCutsMyDemoIntoFramesAndPlaysThem() throws Exception {
        // Nobody to talk to: the recording is kept in myDemo.aac all the same.
        conect(closedPort());
        // With no connection, this record() starts the recording.
        game.record();
        waitFor("recording", () -> events.contains("recording"));
        File demo = new File(activity.getExternalFilesDir(null), "myDemo.aac");
        // More than 3000 bytes makes sure there are several frames to cut.
        waitFor("frames in myDemo.aac", () -> demo.length() > 3000);
        game.record();
        waitFor("stopped", () -> !AacRecorder.getInstance().isRecording());

        played.clear();
        TestClass.mVoiceManager.playRecord_OnClick();
        // every frame, the last one included
        File cut = new File(demo.getPath() + ".x.aac");
        // The cut copy sits next to the demo file with ".x.aac" appended. Equal length and bytes
        // show that no frame, the last included, was dropped.
        waitFor("the cut frames", () -> cut.length() == demo.length());
        assertArrayEquals(Files.readAllBytes(demo.toPath()), Files.readAllBytes(cut.toPath()));
        waitFor("the speaker", () -> !played.isEmpty());
    }

    private int closedPort() throws IOException {
        // Binds a free loopback port and closes it at once, so nothing is listening there and a
        // connect is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private void conect(int port) {
        game.conect("127.0.0.1", String.valueOf(port), "ann", "room1", "pass", 1);
        // The callback is set again after each conect.
        game.setmPluginCallback(callback);
    }

    private String find(String regex) {
        synchronized (events) {
            for (String event : events) {
                if (event.matches(regex)) {
                    return event;
                }
            }
        }
        return null;
    }

    private static List<Long> receivedPts() {
        List<Long> pts = new ArrayList<>();
        // Captures the digits after the marker in each matching log line under the tag, in log
        // order.
        Pattern pattern = Pattern.compile("收到一帧音频.*时间戳：(\\d+)");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("主窗体")) {
            Matcher matcher = pattern.matcher(item.msg);
            if (matcher.find()) {
                pts.add(Long.parseLong(matcher.group(1)));
            }
        }
        return pts;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Allows 15 s. The main looper is idled on each pass, or callbacks posted there would
        // never run and the condition would not change.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
