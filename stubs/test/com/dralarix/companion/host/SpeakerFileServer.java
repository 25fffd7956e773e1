/*
 * Stand-in for the speaker's LAN file server: listens on the address the speaker reports over BLE
 * (setting "speaker.ip", 127.0.0.1 by default) at port 60000 + its last part, reads the app's
 * 556-byte request packets and answers with 164-byte reply packets (little-endian ints, UTF-16LE
 * names, as com.socket.client.SocketDataPackage and SendService build and parse them), and stores
 * each received file under its folder and name. Also the speaker's BLE answer to the transfer key
 * request: a fresh AES key and IV that the stored file is encrypted with.
 */
package com.dralarix.companion.host;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;

public class SpeakerFileServer {
    static final int PTYPE_FQUEST = 2054513408, PTYPE_R_FQUEST = PTYPE_FQUEST + 1;
    static final int ACCEPT = 0, REFUSE = 1, FINISH_ALL = 2, FINISH_ONE = 3, EXIST = 4;
    private static SpeakerFileServer running;

    public final Path dir;
    private ServerSocket server; // opened by the first key request
    private volatile String answer = "accept";
    private byte[] key, iv;

    /** The LAN address the speaker reports (as SpeakerStandIn does). */
    public static String address() {
        return System.getProperty("speaker.ip", "127.0.0.1");
    }

    /** A new speaker storage; a port that an earlier host left open is closed. */
    public static synchronized SpeakerFileServer start() {
        try {
            if (running != null && running.server != null) running.server.close();
            running = new SpeakerFileServer();
            return running;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private SpeakerFileServer() throws IOException {
        dir = Files.createTempDirectory("speaker-files");
    }

    /** The server the host started last (the speaker's). */
    public static synchronized SpeakerFileServer running() {
        return running;
    }

    /** How the speaker answers the next requests: "accept", "refuse" (1024) or "exist" (4096). */
    public void answer(String mode) {
        answer = mode;
    }

    /** BLE reply content to the transfer key request: a new 32-byte AES key, then a 16-byte IV. */
    public synchronized byte[] fileKeyReply() {
        SecureRandom random = new SecureRandom();
        key = new byte[32];
        iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        listen();
        return ByteBuffer.allocate(48).put(key).put(iv).array();
    }

    /** Opens the port at the first transfer, waiting while another run on this machine holds it. */
    private void listen() {
        if (server != null) return;
        String a = address();
        try {
            InetSocketAddress at = new InetSocketAddress(InetAddress.getByName(a),
                    60000 + Integer.parseInt(a.substring(a.lastIndexOf('.') + 1)));
            for (int tries = 1; ; tries++) {
                server = new ServerSocket();
                server.setReuseAddress(true);
                try {
                    server.bind(at);
                    break;
                } catch (BindException busy) {
                    server.close();
                    if (tries == 600) throw busy;
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Thread t = new Thread(this::serve, "speaker-file-server");
        t.setDaemon(true);
        t.start();
    }

    public synchronized byte[] key() {
        return key;
    }

    public synchronized byte[] iv() {
        return iv;
    }

    /** The stored file for a story folder and file name (it may not exist). */
    public File file(String folder, String name) {
        return dir.resolve(folder).resolve(name).toFile();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                session(new DataInputStream(s.getInputStream()), s.getOutputStream());
            } catch (IOException e) {
                // closed, or the app hung up: wait for the next connection
            }
        }
    }

    /** One connection: per file a request, ACCEPT, the same request again, ACCEPT, the bytes, FINISH. */
    private void session(DataInputStream in, OutputStream out) throws IOException {
        byte[] request = new byte[556];
        while (true) {
            try {
                in.readFully(request);
            } catch (EOFException e) {
                return;
            }
            ByteBuffer b = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
            if (b.getInt(0) != PTYPE_FQUEST) return;
            File target = file(utf16(request, 28), utf16(request, 284));
            int size = b.getInt(540), index = b.getInt(544), count = b.getInt(548);
            if ("refuse".equals(answer)) {
                reply(out, REFUSE);
            } else if ("exist".equals(answer) || target.exists()) {
                reply(out, EXIST);
            } else {
                reply(out, ACCEPT);
                in.readFully(request);
                reply(out, ACCEPT);
                byte[] data = new byte[size];
                in.readFully(data);
                target.getParentFile().mkdirs();
                Files.write(target.toPath(), data);
                reply(out, index + 1 < count ? FINISH_ONE : FINISH_ALL);
            }
        }
    }

    private static void reply(OutputStream out, int rtype) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(164).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, PTYPE_R_FQUEST).putInt(4, rtype);
        out.write(b.array());
        out.flush();
    }

    /** A zero-terminated UTF-16LE field of 256 bytes. */
    private static String utf16(byte[] buf, int offset) {
        int end = offset;
        while (end < offset + 256 && (buf[end] != 0 || buf[end + 1] != 0)) end += 2;
        return new String(buf, offset, end - offset, StandardCharsets.UTF_16LE);
    }
}
