// Stand-in for the game's voice room server, which is not part of this plug-in. It speaks the
// protocol of the senddata classes: a 5-byte header (the type, then the body's length as a
// little-endian int) and the body. A login (0) is answered with 1 {"ret":0,"token":...} (a new
// token, or the one the login brought) and then a time sync (4: the server's clock, microseconds
// since it started, as a little-endian long); a pulse (2) with 3; audio (8) is relayed to the
// receiving connections (login with brecv true) of the sender's room; 255 closes the connection.
// Other types are read and dropped. new VoiceRoomServer() listens on 127.0.0.1 on a free port:
// getPort() tells which, connections() how many connections are open, close() stops it.
package com.prirevia.voiceserver;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceRoomServer implements Closeable {

    private final ServerSocket serverSocket;
    private final long startNanos = System.nanoTime();
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    public VoiceRoomServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(this::accept, "voice room server").start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public int connections() {
        return clients.size();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Client client : clients) {
            client.socket.close();
        }
    }

    private void accept() {
        try {
            while (true) {
                Client client = new Client(serverSocket.accept());
                clients.add(client);
                new Thread(client, "voice room client").start();
            }
        } catch (IOException closed) {
        }
    }

    private class Client implements Runnable {
        final Socket socket;
        volatile String room;
        volatile boolean receiving;

        Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] head = new byte[5];
                    in.readFully(head);
                    byte[] body = new byte[ByteBuffer.wrap(head, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt()];
                    in.readFully(body);
                    int type = head[0] & 0xFF;
                    if (type == 0) {
                        login(new JSONObject(new String(body, StandardCharsets.UTF_8)));
                    } else if (type == 2) {
                        write(3, new byte[0]);
                    } else if (type == 8) {
                        for (Client client : clients) {
                            if (client.receiving && room != null && room.equals(client.room)) {
                                client.write(8, body);
                            }
                        }
                    } else if (type == 255) {
                        break;
                    }
                }
            } catch (Exception closed) {
            }
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void login(JSONObject login) throws Exception {
            String token = login.getString("token");
            if (token.isEmpty()) {
                token = UUID.randomUUID().toString();
            }
            room = login.getString("room_name");
            receiving = login.getBoolean("brecv");
            write(1, new JSONObject().put("ret", 0).put("token", token).toString().getBytes(StandardCharsets.UTF_8));
            long now = (System.nanoTime() - startNanos) / 1000;
            write(4, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(now).array());
        }

        synchronized void write(int type, byte[] body) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(ByteBuffer.allocate(5 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                        .put((byte) type).putInt(body.length).put(body).array());
            } catch (IOException e) {
                // the client is gone: its own thread sees it and leaves
            }
        }
    }
}
