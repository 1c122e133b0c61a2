package app.connection;

import android.util.Log;

import app.common.AppHelpers;
import app.handlers.RequestCodes;

import com.tordelix.tzevaadom.SSE.Monitor;
import com.tordelix.tzevaadom.SSE.SSEService;

import frames.Frame;

import java.net.URI;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The service's websocket client. It opens one connection (socket.SocketClient) per connect();
 * a message is handled like a push message, and an error or a close from the server asks the
 * service for a new connection, at most once every MIN_RESTART_INTERVAL ms.
 */
public class SocketClient {
    public static final long MIN_RESTART_INTERVAL = 15000;

    public final Object lock = new Object();
    public volatile boolean running = false;
    public int connectTimeout = 0;
    public final URI uri;
    public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    public final SSEService service;
    public socket.SocketClient connection;
    public long reconnectDelay = 0;
    public boolean restartScheduled = false;
    public int closeCount = 0;

    public SocketClient(SSEService service, URI uri) {
        this.service = service;
        this.uri = uri;
    }

    /** Starts from a clean set of headers and no reconnect delay. */
    public void prepare() {
        headers.clear();
        reconnectDelay = 0;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Delay before the new connection after an error or a close. */
    public void setReconnectDelay(long delay) {
        reconnectDelay = delay;
    }

    public void connect() {
        synchronized (lock) {
            if (running) {
                throw new IllegalStateException("WebSocketClient already running");
            }
            running = true;
            connection = new socket.SocketClient(this);
        }
        Monitor.status = 1;
        new Thread(connection, "WebSocketReader").start();
    }

    /** Queues a frame (a ping) on the open connection. */
    public void send(Frame frame) {
        synchronized (lock) {
            if (running && connection != null) {
                connection.sendInternal(frame);
            }
        }
    }

    /** Ends this client: the connection is closed and no restart follows from it. */
    public void close() {
        synchronized (lock) {
            closeCount++;
            running = false;
            Monitor.status = 0;
            if (connection != null) {
                connection.closeInternal();
            }
        }
    }

    public boolean isOpen() {
        socket.SocketClient c = connection;
        return running && c != null && c.isOpen();
    }

    public void onOpen() {
        if (!running) {
            return;
        }
        Monitor.status = 2;
        Log.d("WebSocket", "Connected to " + uri);
        service.scheduleKeepAlive();
    }

    public void onTextReceived(String text) {
        try {
            String trimmed = text.trim();
            if (trimmed.startsWith("[")) {
                JSONArray array = new JSONArray(trimmed);
                for (int i = 0; i < array.length(); i++) {
                    handleMessage(array.getJSONObject(i));
                }
            } else {
                handleMessage(new JSONObject(trimmed));
            }
        } catch (Exception e) {
            Log.e("WebSocket", "Bad message: " + e);
        }
    }

    /** Same keys as a push message: system message, keep-alive, data versions, else an alert. */
    public void handleMessage(JSONObject data) throws Exception {
        if (data.has("systemMessage")) {
            RequestCodes.handleSystemMessage(service, data);
        } else if (data.has("keep-alive") || data.has("KEEP-ALIVE")) {
            Log.d("WebSocket", "keep-alive");
        } else if (data.has("cities")) {
            RequestCodes.handleAlert(service, data, "sse");
        } else if (data.has("citiesVersion")) {
            AppHelpers.checkCitiesVersion(service, data.getInt("citiesVersion"));
        } else if (data.has("polygonsVersion")) {
            AppHelpers.checkPolygonsVersion(service, data.getInt("polygonsVersion"));
        } else {
            Log.d("WebSocket", "Unknown message: " + data);
        }
    }

    public void onBinaryReceived(byte[] data) {
        Log.d("WebSocket", "Binary message of " + data.length + " bytes ignored");
    }

    public void onPingReceived(byte[] data) {
    }

    public void onPongReceived(byte[] data) {
        Log.d("WebSocket", "pong");
    }

    public void onException(Exception e) {
        Log.e("WebSocket", e.toString());
        connectionLost();
    }

    public void onCloseReceived(int code, String reason) {
        Log.d("WebSocket", "Closed by server: " + code + " " + reason);
        connectionLost();
    }

    private void connectionLost() {
        synchronized (lock) {
            if (!running || restartScheduled) {
                return;
            }
            running = false;
            restartScheduled = true;
        }
        Monitor.status = 0;
        if (service.webSocketClient != this) {
            return;
        }
        long now = System.currentTimeMillis();
        long delay = Math.max(reconnectDelay, service.lastRestartTime + MIN_RESTART_INTERVAL - now);
        service.lastRestartTime = now + delay;
        SSEService.restartWebSocket(service, delay);
    }
}
