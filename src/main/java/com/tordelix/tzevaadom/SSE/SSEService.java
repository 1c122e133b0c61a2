/*
 * Runs a foreground service that holds a socket connection to a server whose URL comes from
 * preferences, with a default, and keeps that connection alive. onCreate sets up notification
 * channels, the foreground notification, the alarm manager and a partial wake lock, then connects.
 * Each keep-alive start intent sends a ping frame under a 10-second wake lock and schedules the
 * next keep-alive 300 seconds later, by exact alarm when allowed and by a Timer otherwise.
 * restartWebSocket closes the current client and schedules a reconnect after a delay. onDestroy
 * closes the socket, cancels the alarm, leaves the foreground state and releases the wake lock.
 */
package com.tordelix.tzevaadom.SSE;

import androidx.core.app.NotificationCompat;

import app.common.AppHelpers;

import app.socket.SocketCloser;

import prefs.PrefsUtil;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import app.compat.ForegroundHelper;
import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Random;
import java.util.Timer;

import app.handlers.RequestCodes;

import app.connection.RestartTimerTask;
import app.connection.SocketClient;

import app.config.DefaultUrls;

import app.prefs.AppSettings;

import app.socket.PingSender;

import frames.Frame;

public class SSEService extends Service {

    public static final int pendingRequestCode = 0;
    public SocketClient webSocketClient;
    public PowerManager.WakeLock wakeLock;
    public AlarmManager alarmManager;
    public long lastRestartTime = 0;

    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            RequestCodes.createNotificationChannels(this);
            startForegroundIfNeeded();
        } catch (Exception e) {
            Log.i("startForegroundIfNeeded", e.toString());
        }

        alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        try {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // The partial wake lock keeps the CPU running with the screen off; it is created once
            // here and acquired in sendKeepAlive.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Tzofar::WakeLockWS");
        } catch (Exception e) {
            e.printStackTrace();
        }

        connectWebSocket();
    }

    /**
     * Closing happens first through closeWebSocket, with any error only logged, and then a new
     * Timer runs RestartTimerTask with code 0 after delay milliseconds.
     */
    public static void restartWebSocket(SSEService service, long delay) {
        System.out.println("restartWebSocketClient called");

        if (service.webSocketClient != null) {
            try {
                System.out.println("restartWebSocketClient - closing existing client");
                service.closeWebSocket();
            } catch (Exception e) {
                System.out.println("restartWebSocketClient - " + e.toString());
                Log.e("RestartWS", e.toString());
            }
        }

        Timer timer = new Timer();
        System.out.println("restartWebSocketClient - timer started");
        timer.schedule(new RestartTimerTask(0, service), delay);
    }

    public final void closeWebSocket() {
        System.out.println("SERVICE: closeWSConnection function");
        try {
            SocketClient ws = webSocketClient;
            if (ws != null) {
                // The close runs on its own thread, so this method returns without waiting for the
                // socket.
                new Thread(new SocketCloser(ws, 2)).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If starting the close fails, the keep-alive alarm below is not cancelled.
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setClass(this, SSEService.class);
            intent.setAction("Tzofar.KEEP_ALIVE");
            // Request code 0, the action and FLAG_IMMUTABLE match scheduleKeepAlive so that cancel
            // finds the same alarm.
            PendingIntent keepAlive = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(keepAlive);
        } catch (Exception ignored) {
        }
    }

    public final void connectWebSocket() {
        URI wsUrl = null;

        try {
            String serverUrl = PrefsUtil
                    .getPreferences(this)
                    .getString("wsURL", DefaultUrls.WS_URL);
            wsUrl = new URI(serverUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        // Each call replaces the field with a new client; restartWebSocket closes the previous
        // client before reconnecting.
        webSocketClient = new SocketClient(this, wsUrl);

        SocketClient client = webSocketClient;
        // The timeout is set under the client's lock while it is not running; a freshly built
        // client gets 60000 ms.
        synchronized (client.lock) {
            if (client.running) {
                throw new IllegalStateException("Cannot set connect timeout while WebSocketClient is running");
            }
            client.connectTimeout = 60000;
        }

        webSocketClient.prepare();
        webSocketClient.addHeader("User-Agent", System.getProperty("http.agent"));
        webSocketClient.addHeader("Referer", "https://www.alerts.example");
        webSocketClient.addHeader("Origin", "https://www.alerts.example");
        webSocketClient.addHeader("tzofar", AppSettings.getHeaderValue(this));
        // The reconnect delay is a random whole number of seconds from 0 to 10; e.g. nextInt(11)
        // returning 7 gives 7000 ms.
        webSocketClient.setReconnectDelay(new Random().nextInt(11) * 1000);
        webSocketClient.connect();
    }

    public final void scheduleKeepAlive() {
        try {
            // 300000 ms puts the next keep-alive 5 minutes ahead.
            long triggerTime = System.currentTimeMillis() + 300000;

            // Check if exact alarm scheduling is supported and allowed
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                // Fallback to using a Timer
                Timer timer = new Timer();
                // RestartTimerTask with code 1 stands in for the alarm after the same 300000 ms.
                timer.schedule(new RestartTimerTask(1, this), 300000);
                return;
            }

            Intent intent = new Intent();
            intent.setClass(this, SSEService.class);
            intent.setAction("Tzofar.KEEP_ALIVE");
            // The intent must stay identical to the one built in closeWebSocket and onDestroy, or
            // their cancel calls would not match this alarm.
            PendingIntent keepAlive = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            try {
                // An exact allow-while-idle alarm still fires in device idle mode; if it throws,
                // the non-exact variant is used for the same time.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, keepAlive);
            } catch (Exception e) {
                // Fallback to non-exact scheduling
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, keepAlive);
            }
        } catch (Exception e) {
            Log.e("scheduleNextKeepAlive", e.toString());
        }
    }

    public final void sendKeepAlive() {
        try {
            // The lock is acquired only when not already held; the 10-second timeout releases it
            // on its own, covering the ping send.
            if (!wakeLock.isHeld()) {
                System.out.println("Acquire WakeLock for 10 Seconds");
                wakeLock.acquire(10000); // Acquire for 10 seconds
            }
        } catch (Exception e) {
            Log.e("sendKeepAlive", e.toString());
        }

        try {
            if (webSocketClient != null) {
                // Opcode 9 is the WebSocket ping code; the frame is sent on a new thread so this
                // call does not block.
                Frame keepAlivePing = new Frame(9, false, null);
                new Thread(new PingSender(webSocketClient, keepAlivePing, 0)).start();
                Log.d("sendKeepAlive", "Send keep alive ping!");
            }
        } catch (Exception e) {
            Log.e("KeepAlive", e.toString());
        }

        // The next keep-alive is scheduled even when the ping failed, so the chain continues.
        scheduleKeepAlive();
    }

    public final void startForegroundIfNeeded() {
        // Below API 26 no foreground notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent ni = null;
            // From API 31 a PendingIntent needs an explicit mutability flag, so FLAG_MUTABLE is
            // used there and FLAG_CANCEL_CURRENT on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ni = PendingIntent.getActivity(this, 1, new Intent(this, Main.class).setAction("HIDE").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_MUTABLE);
            } else {
                ni = PendingIntent.getActivity(this, 1, new Intent(this, Main.class).setAction("HIDE").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_CANCEL_CURRENT);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "SSE_NOTIFICATION_CHANNEL");
            builder.setContentTitle(getString(R.string.tzofar_is_running));
            builder.setContentText(getString(R.string.websocket_channel_description));
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setContentIntent(ni);
            builder.setCategory("SSE");
            builder.setShowWhen(false);
            builder.setOngoing(true); //ONGOING_EVENT
            builder.setAutoCancel(false); //AUTO_CANCEL

            // On API 34 and later the start goes through ForegroundHelper; older versions use
            // notification id 400.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundHelper.startForeground(this, builder.build());
            } else {
                startForeground(400, builder.build());
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Keep-alive intents only ping and reschedule, skipping the service check and the
        // foreground setup below.
        if (intent != null && intent.getAction() != null && "Tzofar.KEEP_ALIVE".equals(intent.getAction())) {
            //keep alive
            sendKeepAlive();
            // START_STICKY asks the system to recreate the service if it is killed.
            return START_STICKY;
        }

        AppHelpers.checkService(this);

        try {
            RequestCodes.createNotificationChannels(this);
            startForegroundIfNeeded();
        } catch (Exception e) {
            Log.i("startForegroundIfNeeded", e.toString());
        }

        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        closeWebSocket();

        // This repeats closeWebSocket's alarm cancel, which is skipped when starting the close
        // fails.
        try {
            Intent intent = new Intent();
            intent.setClass(this, SSEService.class);
            intent.setAction("Tzofar.KEEP_ALIVE");
            PendingIntent keepAlive = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(keepAlive);
        } catch (Exception ignored) {
        }

        try {
            stopForeground(true);
        } catch (Exception e) {
            Log.e("stopForeground", e.toString());
        }

        try {
            // The timed acquire may already have expired, and releasing a lock that is not held
            // throws, hence the isHeld check.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
