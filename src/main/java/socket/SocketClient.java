/*
 * Runs on its own thread from connect until the socket closes, beside a writer thread that exists
 * only once the connection is open. The two threads share socket, out, outgoing and the flags.
 * Queue changes and the open and socket transitions happen under lock, and open and closing are
 * volatile so either thread sees them. closing only ever turns true; after that, sendInternal
 * drops frames, errors are not reported and further close requests do nothing. closeSocket is the
 * common exit of every path and wakes any waiter on lock.
 */
package socket;

import android.util.Base64;

import app.listeners.DispatchRunnable;

import frames.Frame;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * One websocket connection (RFC 6455, client side) over a plain or TLS socket: connect, opening
 * handshake, then this thread reads frames while a writer thread (DispatchRunnable task 4) sends
 * the queued ones. Outgoing frames are masked; pings are answered with pongs; a close from the
 * server is echoed, after which the writer closes the socket.
 */
public final class SocketClient implements Runnable {
    /**
     * A fixed value that the protocol appends to the request key; the server must answer with the
     * base64 SHA-1 of the key plus this string.
     */
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    /**
     * Cap on one incoming payload (16 MiB), checked before the payload array is allocated.
     */
    private static final int MAX_FRAME = 16 * 1024 * 1024;

    public final Object lock = new Object();
    public boolean signalled = false;
    /**
     * Becomes the TLS wrapper for secure URIs; it is written under lock so that closeSocket on
     * another thread closes whichever layer is current.
     */
    public Socket socket;
    public final LinkedList<Frame> outgoing = new LinkedList<>();
    public final app.connection.SocketClient client;
    private final SecureRandom random = new SecureRandom();
    private OutputStream out;
    /**
     * open turns true only after a valid handshake and is never reset, so one instance serves a
     * single connection.
     */
    private volatile boolean open = false;
    private volatile boolean closing = false;

    public SocketClient(app.connection.SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            URI uri = client.uri;
            boolean secure = "wss".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
            int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 80);
            Socket plain = new Socket();
            // A closeInternal that ran before this point has set closing, so the connection is
            // abandoned before any network step; otherwise the socket is published for closeSocket
            // before the connect starts.
            synchronized (lock) {
                if (closing) {
                    return;
                }
                socket = plain;
            }
            plain.connect(new InetSocketAddress(uri.getHost(), port), client.connectTimeout);
            if (secure) {
                SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(plain, uri.getHost(), port, true);
                SSLParameters params = tls.getSSLParameters();
                // Makes the TLS handshake check the certificate's name against the URI host, not
                // only the certificate chain.
                params.setEndpointIdentificationAlgorithm("HTTPS");
                tls.setSSLParameters(params);
                synchronized (lock) {
                    socket = tls;
                }
                tls.startHandshake();
            }
            out = new BufferedOutputStream(socket.getOutputStream());
            InputStream in = new BufferedInputStream(socket.getInputStream());
            handshake(uri, port, secure, in);
            // Pings go out every 5 min and are answered, so a silence past 11 min means a dead link.
            socket.setSoTimeout(660000);
            // A close requested during the handshake wins: returning goes through finally, which
            // closes the socket, and open is never set.
            synchronized (lock) {
                if (closing) {
                    return;
                }
                open = true;
            }
            new Thread(new DispatchRunnable(4, this), "WebSocketWriter").start();
            client.onOpen();
            // Normally ends by an exception when the socket is closed or the read timeout passes;
            // it returns only when the server's close answers a close sent from this side.
            readFrames(in);
        } catch (Exception e) {
            // Once closing is set, exceptions caused by closing the socket are expected and are
            // not passed on.
            if (!closing) {
                client.onException(e);
            }
        } finally {
            closeSocket();
        }
    }

    /**
     * Sends the upgrade request with a fresh random 16-byte key, then checks the reply's status,
     * its Upgrade and Connection headers and its accept hash; any mismatch throws.
     */
    private void handshake(URI uri, int port, boolean secure, InputStream in) throws Exception {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        String key = Base64.encodeToString(nonce, Base64.NO_WRAP);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        // Host carries the port only when it is not the scheme's default: wss on 8443 gives
        // "host:8443", while wss on 443 gives "host".
        boolean defaultPort = port == (secure ? 443 : 80);
        StringBuilder request = new StringBuilder();
        request.append("GET ").append(path).append(" HTTP/1.1\r\n");
        request.append("Host: ").append(uri.getHost()).append(defaultPort ? "" : ":" + port).append("\r\n");
        request.append("Upgrade: websocket\r\nConnection: Upgrade\r\n");
        request.append("Sec-WebSocket-Key: ").append(key).append("\r\n");
        request.append("Sec-WebSocket-Version: 13\r\n");
        for (Map.Entry<String, String> header : client.headers.entrySet()) {
            if (header.getValue() != null) {
                request.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
        }
        request.append("\r\n");
        out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();

        String status = readLine(in);
        String[] parts = status.split(" ");
        // "HTTP/1.1 101 Switching Protocols" splits so that parts[1] is "101"; any other code,
        // such as a 200 or a redirect, fails.
        if (parts.length < 2 || !parts[1].equals("101")) {
            throw new IOException("Invalid status line: " + status);
        }
        Map<String, String> headers = new HashMap<>();
        // Header lines run up to the blank line. Names are lower-cased so lookups ignore case, a
        // repeated name keeps its last value, and lines with no colon after the first character
        // are dropped.
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        String upgrade = headers.get("upgrade");
        String connection = headers.get("connection");
        if (upgrade == null || !upgrade.equalsIgnoreCase("websocket")
                || connection == null || !connection.toLowerCase(Locale.ROOT).contains("upgrade")) {
            throw new IOException("Not a websocket upgrade");
        }
        byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII));
        if (!Base64.encodeToString(digest, Base64.NO_WRAP).equals(headers.get("sec-websocket-accept"))) {
            throw new IOException("Invalid Sec-WebSocket-Accept");
        }
    }

    /**
     * Reads one byte at a time so that nothing after the header's blank line is taken from in,
     * which readFrames reads next; each byte becomes one char, so bytes are not decoded as UTF-8.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        while (true) {
            int b = in.read();
            if (b == -1) {
                throw new EOFException("Connection closed during handshake");
            }
            if (b == '\n') {
                int end = line.length();
                return end > 0 && line.charAt(end - 1) == '\r' ? line.substring(0, end - 1) : line.toString();
            }
            line.append((char) b);
        }
    }

    /**
     * read may return fewer bytes than asked, so this loops until length bytes have arrived; a
     * length of 0 gives an empty array, and end of stream throws.
     */
    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int done = 0;
        while (done < length) {
            int n = in.read(data, done, length - done);
            if (n == -1) {
                throw new EOFException("Connection closed");
            }
            done += n;
        }
        return data;
    }

    private void readFrames(InputStream in) throws IOException {
        // message collects a fragmented text or binary message while its pieces arrive, and
        // messageOpcode keeps its type; control frames that come between the pieces leave it
        // untouched.
        ByteArrayOutputStream message = null;
        int messageOpcode = 0;
        while (true) {
            byte[] head = readFully(in, 2);
            boolean fin = (head[0] & 0x80) != 0;
            int opcode = head[0] & 0x0F;
            long length = head[1] & 0x7F;
            if (length == 126) {
                byte[] ext = readFully(in, 2);
                // 126 means a 16-bit big-endian length follows: bytes 0x01 0x2C give 300.
                length = ((ext[0] & 0xFF) << 8) | (ext[1] & 0xFF);
            } else if (length == 127) {
                byte[] ext = readFully(in, 8);
                length = 0;
                for (byte b : ext) {
                    // 127 means a 64-bit length follows; a set top bit makes the long negative,
                    // which the range check then rejects.
                    length = (length << 8) | (b & 0xFF);
                }
            }
            if (length < 0 || length > MAX_FRAME) {
                throw new IOException("Frame too large: " + length);
            }
            byte[] mask = (head[1] & 0x80) != 0 ? readFully(in, 4) : null;
            byte[] payload = readFully(in, (int) length);
            if (mask != null) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
            }
            switch (opcode) {
                case 0:
                    if (message == null) {
                        throw new IOException("Unexpected continuation frame");
                    }
                    message.write(payload);
                    // On the final piece, the joined bytes are delivered with the first frame's
                    // opcode: text "Hel" without FIN, then a continuation "lo" with FIN, delivers
                    // "Hello".
                    if (fin) {
                        deliver(messageOpcode, message.toByteArray());
                        message = null;
                    }
                    break;
                case 1:
                case 2:
                    if (fin) {
                        deliver(opcode, payload);
                    } else {
                        message = new ByteArrayOutputStream();
                        messageOpcode = opcode;
                        message.write(payload);
                    }
                    break;
                case 8:
                    // A close with no code reports 1005; a payload of 0x03 0xE9 gives code 1001,
                    // and any bytes after the code are the UTF-8 reason.
                    int code = payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1005;
                    String reason = payload.length > 2 ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
                    // If closing is already set, this frame is the server's answer to a close sent
                    // from here, so reading stops and finally closes the socket.
                    if (closing) {
                        return;
                    }
                    closing = true;
                    byte[] echo = payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0];
                    enqueue(new Frame(8, true, echo));
                    client.onCloseReceived(code, reason);
                    // The writer closes the socket after the echo, which ends this loop.
                    break;
                case 9:
                    // A ping is answered with a pong carrying the same payload; enqueue bypasses
                    // the open check in sendInternal.
                    enqueue(new Frame(10, false, payload));
                    client.onPingReceived(payload);
                    break;
                case 10:
                    client.onPongReceived(payload);
                    break;
                default:
                    throw new IOException("Unknown opcode: " + opcode);
            }
        }
    }

    private void deliver(int opcode, byte[] data) {
        if (opcode == 1) {
            client.onTextReceived(new String(data, StandardCharsets.UTF_8));
        } else {
            client.onBinaryReceived(data);
        }
    }

    private void enqueue(Frame frame) {
        synchronized (lock) {
            outgoing.add(frame);
            signalled = true;
            lock.notify();
        }
    }

    /** Queues a frame for the writer thread; dropped unless the connection is open. */
    public void sendInternal(Frame frame) {
        // The check and the add happen under one lock, so no data frame can be queued behind the
        // close frame from closeInternal.
        synchronized (lock) {
            if (!open || closing) {
                return;
            }
            enqueue(frame);
        }
    }

    /** Starts the closing handshake (status 1000), or drops the socket when not yet open. */
    public void closeInternal() {
        synchronized (lock) {
            if (closing) {
                return;
            }
            closing = true;
            // When open, only the close frame is queued; the socket stays up for the server's
            // reply and is closed later by flush.
            if (open) {
                enqueue(new Frame(8, true, new byte[]{0x03, (byte) 0xE8}));
                return;
            }
        }
        closeSocket();
    }

    public boolean isOpen() {
        return open && !closing;
    }

    /** Writes one masked, final frame. The caller holds lock (the writer thread). */
    public static void writeFrame(SocketClient connection, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 14);
        frame.write(0x80 | opcode);
        // The 0x80 mask bit is set in each length form; a 300-byte payload gets 0xFE, 0x01, 0x2C.
        if (payload.length < 126) {
            frame.write(0x80 | payload.length);
        } else if (payload.length <= 0xFFFF) {
            frame.write(0x80 | 126);
            frame.write(payload.length >>> 8);
            frame.write(payload.length);
        } else {
            frame.write(0x80 | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) ((long) payload.length >>> shift));
            }
        }
        byte[] mask = new byte[4];
        connection.random.nextBytes(mask);
        frame.write(mask, 0, 4);
        for (int i = 0; i < payload.length; i++) {
            frame.write(payload[i] ^ mask[i % 4]);
        }
        connection.out.write(frame.toByteArray());
        connection.out.flush();
    }

    /** After the close frame is written: the connection is done, so the socket is closed. */
    public void flush() {
        closeSocket();
    }

    /**
     * May run more than once and from either thread. Setting closing first keeps run from
     * reporting the exception the close causes; the socket field is read once and closed without
     * lock, and notifyAll wakes every waiter on lock.
     */
    private void closeSocket() {
        closing = true;
        Socket s = socket;
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
        }
        synchronized (lock) {
            signalled = true;
            lock.notifyAll();
        }
    }
}
