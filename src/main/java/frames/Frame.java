package frames;

/**
 * One websocket frame waiting in a connection's write queue: its opcode (1 text, 2 binary, 8 close,
 * 9 ping, 10 pong) and payload. flushAfter marks the close frame after which the writer closes the
 * socket.
 */
public final class Frame {
    public final int opcode;
    public final boolean flushAfter;
    public final byte[] payload;

    public Frame(int opcode, boolean flushAfter, byte[] payload) {
        this.opcode = opcode;
        this.flushAfter = flushAfter;
        this.payload = payload == null ? new byte[0] : payload;
    }
}
