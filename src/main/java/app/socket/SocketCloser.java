package app.socket;

import app.connection.SocketClient;

/** Closes the client (kind 2) off the calling thread. */
public final class SocketCloser implements Runnable {
    public final SocketClient client;
    public final int kind;

    public SocketCloser(SocketClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.close();
    }
}
