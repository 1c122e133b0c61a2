/* Stand-in for the Maps SDK's RuntimeRemoteException. */
package app.errors;

import android.os.RemoteException;

public final class RemoteCallException extends RuntimeException {
    public RemoteCallException(RemoteException cause) {
        super(cause);
    }
}
