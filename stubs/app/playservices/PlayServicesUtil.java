/* Stand-in for Play services' availability check; the stand-in device has Play services (0 = SUCCESS). */
package app.playservices;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayServicesUtil {
    public static final AtomicBoolean availabilityChecked = new AtomicBoolean();

    private PlayServicesUtil() {
    }

    public static int checkAvailability(Context context, int minVersion) {
        availabilityChecked.set(true);
        return 0;
    }
}
