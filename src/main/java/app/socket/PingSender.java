package app.socket;

import app.connection.SocketClient;

import frames.Frame;

/** Sends one frame (kind 0: the keep-alive ping) on the client's open connection. */
public final class PingSender implements Runnable {
    public final SocketClient client;
    public final Frame frame;
    public final int kind;

    public PingSender(SocketClient client, Frame frame, int kind) {
        this.client = client;
        this.frame = frame;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.send(frame);
    }
}
