/* Stand-in for a Play services internal dispatcher of connection results. */
package apiclient;

import availability.ConnectionStatus;

public final class StatusDispatcher {
    public Callbacks callbacks;

    /** Receiver of connection results. */
    public interface Callbacks {
        void onStatus(ConnectionStatus status);
    }
}
