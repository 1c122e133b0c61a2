/*
 * Stand-in for the alerts service's websocket: every text message is one JSON object pushed to all
 * connected clients. An alert is {cities:[key], threat:int, isDrill:bool, time:int} (no envelope,
 * the same keys as the push-message data); a system message is the PushNotification JSON plus
 * "systemMessage": true. What clients send is ignored.
 */
package server;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class LiveSocket extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);
    volatile ClientHandshake lastHandshake;

    LiveSocket(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
        setDaemon(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("websocket did not start");
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        lastHandshake = handshake;
        System.out.println("ws client connected: " + handshake.getResourceDescriptor());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        System.out.println("ws error: " + e);
    }
}
