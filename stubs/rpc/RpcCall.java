/* Stand-in for the Play services cloud-messaging Rpc call (its TaskCompletionSource): fail() = trySetException. */
package rpc;

import java.io.IOException;

public final class RpcCall {
    public Exception failure;

    public synchronized boolean fail(IOException error) {
        if (failure != null) {
            return false;
        }
        failure = error;
        return true;
    }
}
