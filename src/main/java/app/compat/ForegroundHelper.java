package app.compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** Android 14 needs the foreground service type, the one the manifest declares (dataSync). */
public final class ForegroundHelper {
    public static final int NOTIFICATION_ID = 400;

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
