/*
 * Decides whether the alerts service and the location service should run, and starts or stops
 * them. Every path goes through start, which reads the master alerts switch. When alerts are off,
 * start stops SSEService and resets status. When alerts are on, it starts the service in the
 * foreground, stopping it first when a restart is asked. ensureRunning and checkConnection catch
 * and log failures, while checkState and restart let exceptions reach the caller. The remaining
 * methods are read-only checks of permissions, battery optimisation, auto-start screens and
 * running services.
 */
package com.tordelix.tzevaadom.SSE;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.prefs.AppSettings;

import com.tordelix.tzevaadom.Services.LocationService;

/**
 * Keeps the alerts connection (SSEService) running while alerts are on, and the location service
 * while location alerts are on. A broadcast to this receiver re-checks both.
 */
public class Monitor extends BroadcastReceiver {
    /** The websocket: 0 down, 1 connecting, 2 open. */
    public static volatile int status = 0;

    /**
     * Package and activity pairs of maker-specific auto-start settings screens. getAutoStartIntent
     * tries them in order.
     */
    private static final String[][] AUTO_START_ACTIVITIES = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"},
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        refresh(context);
    }

    /** Starts the service when alerts are on (restarting it when asked), stops it otherwise. */
    public static void start(Context context, boolean restart) {
        Intent intent = new Intent(context, SSEService.class);
        // With alerts off, the service is stopped and status is set to 0 here.
        if (!AppSettings.isAlertsEnabled(context)) {
            context.stopService(intent);
            status = 0;
            return;
        }
        if (restart) {
            // On a restart the service is stopped first, so the start below is not just delivered
            // to the running instance.
            context.stopService(intent);
        }
        // A foreground start obliges the service to call startForeground soon after, as the
        // platform requires.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void ensureRunning(Context context) {
        try {
            start(context, false);
        } catch (Exception e) {
            Log.e("Monitor", e.toString());
        }
        // A separate try, so a failure starting alerts does not keep the location service from
        // starting.
        try {
            if (AppSettings.isLocationEnabled(context)) {
                LocationService.startIfAvailable(context);
            }
        } catch (Exception e) {
            Log.e("Monitor", e.toString());
        }
    }

    /** From a push message: a background start may be refused, which is only logged. */
    public static void checkConnection(Context context) {
        try {
            start(context, false);
        } catch (Exception e) {
            Log.e("Monitor", e.toString());
        }
    }

    public static void checkState(Context context) {
        start(context, false);
    }

    /** After a settings change: a new connection, with the new settings. */
    public static void restart(Context context) {
        start(context, true);
    }

    public static void refresh(Context context) {
        ensureRunning(context);
    }

    public static boolean hasNotificationPermission(Context context) {
        // From Android 13, posting notifications needs the runtime permission. On older versions
        // only the app's notification setting counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The first location permission still to grant (precise, then background), or null. */
    public static String getMissingLocationPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Manifest.permission.ACCESS_FINE_LOCATION;
        }
        // Background location is a separate permission only from Android 10. Before that, precise
        // location covers it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        }
        return null;
    }

    public static boolean isIgnoringBattery(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // False when the power service is unavailable.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** The maker's auto-start settings screen when this device has one, else null. */
    public static Intent getAutoStartIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String[] activity : AUTO_START_ACTIVITIES) {
            Intent intent = new Intent().setComponent(new ComponentName(activity[0], activity[1]));
            // resolveActivity checks that the screen exists on this device, so an intent for an
            // absent settings app is never returned.
            if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return intent;
            }
        }
        return null;
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
