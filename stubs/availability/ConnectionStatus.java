/* Stand-in for the Play services connection result (status code, resolution, message). */
package availability;

import android.app.PendingIntent;

public final class ConnectionStatus {
    public final int code;
    public final PendingIntent resolution;
    public final String message;

    public ConnectionStatus(int code, PendingIntent resolution, String message) {
        this.code = code;
        this.resolution = resolution;
        this.message = message;
    }
}
