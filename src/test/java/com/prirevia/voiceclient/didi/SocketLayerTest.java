/*
 * Exercises the client socket layer against a VoiceRoomServer running in the same process, and
 * against a FrameReader fed from memory. All tests share one options object. Its reader protocol
 * frames messages with a 5-byte header, and its callback token runs each callback at once on the
 * thread that raises it. join and pulsing open a connection, register a receiver and connect; join
 * also logs in and waits for the server's time sync. next waits up to 10 seconds on a connection's
 * queue of received frames, so a missing frame fails the test instead of hanging it.
 */
package com.prirevia.voiceclient.didi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirevia.tcpvoiceclient.senddata.AudioData8;
import com.prirevia.tcpvoiceclient.senddata.KongData2;
import com.prirevia.tcpvoiceclient.senddata.LoginData0;
import com.prirevia.voiceclient.VoiceManager;
import com.prirevia.voiceclient.didi.core.exceptions.ReadException;
import com.prirevia.voiceclient.didi.core.iocore.FrameReader;
import com.prirevia.voiceclient.didi.core.pojo.OriginalData;
import com.prirevia.voiceclient.didi.core.protocol.IReaderProtocol;
import com.prirevia.voiceclient.didi.socket.client.sdk.OkSocket;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.ConnectionInfo;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.OkSocketOptions;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.prirevia.voiceclient.didi.socket.client.sdk.client.connection.IConnectionManager;
import com.prirevia.voiceserver.VoiceRoomServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SocketLayerTest {

    /** VoiceManager's protocol: a 5-byte header whose bytes 1 to 4 give the body's length. */
    private final OkSocketOptions options = new OkSocketOptions.Builder()
            .setConnectTimeoutSecond(5)
            .setCallbackThreadModeToken(runnable -> runnable.run())
            .setReaderProtocol(new IReaderProtocol() {
                @Override
                public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                    // Bytes 1 to 4 are read lowest byte first: the header {1, 3, 0, 0, 0} in the
                    // first test gives a body of 3 bytes, and {3, 0, 0, 0, 0} gives a body of 0.
                    return VoiceManager.bytesToInt(header, 1);
                }

                @Override
                public int getHeaderLength() {
                    return 5;
                }
            })
            .build();

    @Test
    public void theReaderTakesTheHeaderThenTheBodyLengthItGivesAndThrowsOnAShortRead() {
        // Two frames back to back, 13 bytes in all: a type-1 header announcing 3 bytes followed by
        // "abc", then a type-3 header announcing 0 bytes with no body.
        byte[] frames = {1, 3, 0, 0, 0, 'a', 'b', 'c', 3, 0, 0, 0, 0};
        List<OriginalData> read = new ArrayList<>();
        // one byte a read, as TCP may hand it
        FrameReader reader = reader(new ByteArrayInputStream(frames) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Capping every read at one byte makes the reader gather the header and the body
                // over many reads rather than in one.
                return super.read(b, off, Math.min(len, 1));
            }
        }, read);
        // Each call to read hands one whole frame to the callback, so two calls take both frames
        // and leave the stream empty.
        reader.read();
        reader.read();
        assertArrayEquals(new byte[]{1, 3, 0, 0, 0}, read.get(0).getHeadBytes());
        assertArrayEquals(new byte[]{'a', 'b', 'c'}, read.get(0).getBodyBytes());
        assertArrayEquals(new byte[]{3, 0, 0, 0, 0}, read.get(1).getHeadBytes());
        assertEquals(0, read.get(1).getBodyBytes().length);

        // The first input stops inside the header. The second has a full header promising 3 body
        // bytes but only 'a' after it, so both must end in ReadException.
        byte[][] cut = {{1, 3, 0}, {1, 3, 0, 0, 0, 'a'}};
        for (byte[] bytes : cut) {
            try {
                reader(new ByteArrayInputStream(bytes), read).read();
                fail("read a frame from " + bytes.length + " bytes");
            } catch (ReadException expected) {
            }
        }
        // Neither cut input reached the callback, so the list still holds just the two frames read
        // above.
        assertEquals(2, read.size());
    }

    @Test
    public void audioIsRelayedOnlyToTheReceivingConnectionsOfTheSendersRoom() throws Exception {
        try (VoiceRoomServer server = new VoiceRoomServer()) {
            Map<String, BlockingQueue<OriginalData>> got = new ConcurrentHashMap<>();
            Map<String, IConnectionManager> managers = new LinkedHashMap<>();
            // Only the listener is both in the talker's room and receiving. other shares the room
            // but is not receiving, and elsewhere receives but is in room2, so those two check the
            // room and the receiving flag separately.
            managers.put("talker", join(server, "talker", "room1", false, got));
            managers.put("listener", join(server, "listener", "room1", true, got));
            managers.put("other", join(server, "other", "room1", false, got));
            managers.put("elsewhere", join(server, "elsewhere", "room2", true, got));

            // The audio is sent before any pulse, so the server has already taken it in when the
            // pulses below go out on the same connection.
            managers.get("talker").send(new AudioData8(42, new byte[]{7, 8, 9}));
            // A pulse's answer comes after all that the server wrote to that connection before;
            // once the talker's comes, the server has relayed its audio.
            List<String> audio = new ArrayList<>();
            // LinkedHashMap keeps the join order, so the talker pulses first and the audio list
            // comes out in a fixed order.
            for (Map.Entry<String, IConnectionManager> entry : managers.entrySet()) {
                String name = entry.getKey();
                entry.getValue().send(new KongData2());
                // Frames are drained until the pulse's answer, head byte 3; any frame with head
                // byte 8 met on the way is relayed audio.
                for (OriginalData data = next(got, name); data.getHeadBytes()[0] != 3; data = next(got, name)) {
                    if (data.getHeadBytes()[0] == 8) {
                        audio.add(name);
                        // The body starts with the talker's id 42 as 8 bytes, read by bytesToLong
                        // with the flag true, and the sent audio follows at offsets 8 to 10.
                        assertEquals(42, VoiceManager.bytesToLong(data.getBodyBytes(), 0, true));
                        assertArrayEquals(new byte[]{7, 8, 9}, Arrays.copyOfRange(data.getBodyBytes(), 8, 11));
                    }
                }
            }
            assertEquals(List.of("listener"), audio);
        }
    }

    @Test
    public void aConnectionWhosePulsesGoUnansweredIsClosedAndAFedOneStays() throws Exception {
        // the same protocol, pulsing every 20 ms
        OkSocketOptions fast = new OkSocketOptions.Builder().setPulseFrequency(20)
                .setCallbackThreadModeToken(options.getCallbackThreadModeToken())
                .setReaderProtocol(options.getReaderProtocol()).build();
        // The silent socket takes TCP connections into its backlog of 1 without any accept call,
        // so the starved client connects but none of its pulses is ever answered.
        try (VoiceRoomServer server = new VoiceRoomServer();
             ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            BlockingQueue<String> dropped = new LinkedBlockingQueue<>();
            IConnectionManager fed = pulsing("fed", server.getPort(), fast, dropped);
            IConnectionManager starved = pulsing("starved", silent.getLocalPort(), fast, dropped);
            // Unanswered pulses close the starved connection within 10 seconds. The next 200 ms
            // bring no second drop, so the fed connection, answered by the server, stays up.
            assertEquals("starved", dropped.poll(10, TimeUnit.SECONDS));
            assertNull(dropped.poll(200, TimeUnit.MILLISECONDS));
            assertTrue(fed.isConnect());
            assertFalse(starved.isConnect());
        }
    }

    @Test
    public void aConnectWhileTheConnectionIsBeingMadeOrUpDoesNothing() throws Exception {
        try (VoiceRoomServer server = new VoiceRoomServer()) {
            BlockingQueue<String> connected = new LinkedBlockingQueue<>();
            IConnectionManager manager = OkSocket.open(new ConnectionInfo("127.0.0.1", server.getPort(), "twice")).option(options);
            manager.registerReceiver(new SocketActionAdapter() {
                @Override
                public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
                    connected.add(action);
                }
            });
            // The second connect comes while the first is still being made, and the third comes
            // after it has succeeded. Only one success is reported, and the server counts one
            // connection.
            manager.connect();
            manager.connect();
            assertNotNull(connected.poll(10, TimeUnit.SECONDS));
            manager.connect();
            assertNull(connected.poll(500, TimeUnit.MILLISECONDS));
            assertEquals(1, server.connections());
        }
    }

    /** Connects and pulses, feeding the pulse on each answer (3) as VoiceManager does. */
    private IConnectionManager pulsing(String name, int port, OkSocketOptions options, BlockingQueue<String> dropped) {
        IConnectionManager manager = OkSocket.open(new ConnectionInfo("127.0.0.1", port, name)).option(options);
        manager.registerReceiver(new SocketActionAdapter() {
            @Override
            public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
                // Pulsing starts only once connected, with KongData2 as the pulse the manager
                // sends.
                manager.getPulseManager().setPulseSendable(new KongData2()).pulse();
            }

            @Override
            public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
                if (data.getHeadBytes()[0] == 3) {
                    // Head byte 3 marks the server's answer to a pulse. Feeding on it keeps the
                    // fed connection open, while the starved one, never fed, is dropped.
                    manager.getPulseManager().feed();
                }
            }

            @Override
            public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
                // The helper's own name is queued, so the test can tell which connection dropped.
                dropped.add(name);
            }
        });
        manager.connect();
        return manager;
    }

    private FrameReader reader(InputStream in, List<OriginalData> read) {
        FrameReader reader = new FrameReader();
        // The frame reader's callback gets each frame as its second argument, and it is added here
        // to the caller's list in the order read.
        reader.initialize(in, (action, arg) -> read.add((OriginalData) arg));
        reader.setOption(options);
        return reader;
    }

    private IConnectionManager join(VoiceRoomServer server, String name, String room, boolean receiving,
                                    Map<String, BlockingQueue<OriginalData>> got) throws InterruptedException {
        BlockingQueue<OriginalData> queue = new LinkedBlockingQueue<>();
        got.put(name, queue);
        IConnectionManager manager = OkSocket.open(new ConnectionInfo("127.0.0.1", server.getPort(), name)).option(options);
        manager.registerReceiver(new SocketActionAdapter() {
            @Override
            public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
                // The login goes out from the success callback, so it is the first thing the
                // server reads on this connection.
                manager.send(new LoginData0(name, room, "", receiving, 1, ""));
            }

            @Override
            public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
                queue.add(data);
            }
        });
        // connect returns before the connection is up. The loop below blocks until a frame with
        // head byte 4 arrives, so the caller gets a logged-in connection with the login's frames
        // already taken from its queue.
        manager.connect();
        // the login's answer, then the time sync
        while (next(got, name).getHeadBytes()[0] != 4) {
        }
        return manager;
    }

    private static OriginalData next(Map<String, BlockingQueue<OriginalData>> got, String name) throws InterruptedException {
        // Ten seconds bounds every wait; a null poll fails with the connection's name rather than
        // stalling.
        OriginalData data = got.get(name).poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing more came to " + name, data);
        return data;
    }
}
