/* Stand-in for the Play services availability utility's once-only flags. */
package availability;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AvailabilityFlags {
    public static final AtomicBoolean notificationsCancelled = new AtomicBoolean();
}
