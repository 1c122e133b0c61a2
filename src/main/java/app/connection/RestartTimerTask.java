package app.connection;

import com.tordelix.tzevaadom.SSE.SSEService;

import java.util.TimerTask;

/**
 * Kind 0: the new connection after restartWebSocket's delay, unless the service was destroyed
 * meanwhile (its client closed a second time) or a client already runs. Kind 1: the keep-alive
 * ping when exact alarms are not allowed; only the latest such task of a running client pings.
 */
public final class RestartTimerTask extends TimerTask {
    private static RestartTimerTask latestKeepAlive;
    public final int kind;
    public final SSEService service;

    public RestartTimerTask(int kind, SSEService service) {
        this.kind = kind;
        this.service = service;
        if (kind == 1) {
            latestKeepAlive = this;
        }
    }

    @Override
    public void run() {
        SSEService svc = service;
        synchronized (svc) {
            SocketClient client = svc.webSocketClient;
            if (kind == 0) {
                if (client != null && (client.running || client.closeCount > 1)) {
                    return;
                }
                svc.connectWebSocket();
            } else {
                if (this != latestKeepAlive || client == null || !client.running) {
                    return;
                }
                svc.sendKeepAlive();
            }
        }
    }
}
