/* Stand-in for the Play overlay client's service connection manager. */
package overlay;

import android.os.IBinder;
import android.os.IInterface;

public class ServiceConnectionManager {
    public IInterface service;
    public IBinder.DeathRecipient deathRecipient;
    public boolean bound;

    public void notifyDisconnected() {
    }
}
