/*
 * WorkManager worker that is enqueued when the cities data file is missing or too small.
 * startDownload stores a static callback and returns early when the download flag is set. It also
 * returns early when the file already passes the size check, and in that case it switches the
 * callback's toggle on. Otherwise it enqueues a one-time request. startWork hands the job to a
 * task helper together with this worker. createForegroundInfo builds the progress notification,
 * with a cancel action, for running in the foreground. The static flag and callback are also read
 * by the settings screens.
 */
package com.tordelix.tzevaadom.Services;

import app.listeners.AppUtils;

import androidx.core.app.NotificationCompat;

import app.common.AppHelpers;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.WorkRequest;

import androidx.work.impl.WorkManagerImpl;
import app.work.WorkerCallback;

import app.foreground.NotificationConstants;

import com.google.common.util.concurrent.ListenableFuture;

import androidx.work.OneTimeWorkRequest;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.work.WorkerParameters;
import androidx.work.impl.foreground.SystemForegroundService;

import com.tordelix.tzevaadom.R;

import java.io.File;

import app.handlers.RequestCodes;

public class DownloadObbWorker extends ListenableWorker {
    public final Context context;
    public long lastProgress = 0;
    /**
     * Static, so it is shared by every instance and caller in the process. Flash and General read
     * it so they skip the file check while a download is flagged.
     */
    public static boolean downloadInProgress = false;

    public DownloadObbWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    public static void startDownload(Context context ,AppUtils appUtils) {
        // The callback is stored before either early return, so even a call that does nothing else
        // replaces the previous callback.
        DownloadObbWorker.downloadCallback = appUtils;
        if (DownloadObbWorker.downloadInProgress) {
            return;
        }

        // When usable data is already present, the caller's toggle is switched on directly and no
        // work is enqueued.
        if (hasCitiesData(context)) {
            appUtils.updateToggle(true);
            return;
        }

        // Nothing here dedupes requests besides the flag above, so each call that reaches this
        // line enqueues a new request.
        WorkRequest request = new OneTimeWorkRequest.Builder(DownloadObbWorker.class).build();
        WorkManagerImpl.getInstance(context).enqueue(request);
    }

    public static boolean hasCitiesData(Context context) {
        // Remove leftovers of older download formats and locations
        try {
            // If getExternalFilesDir returns null, the exception is swallowed by the catch below,
            // so this cleanup is best-effort.
            File obsoleteData = new File(context.getExternalFilesDir("Reading").getAbsolutePath() + "/data.obb");
            if (obsoleteData.exists()) {
                obsoleteData.delete();
            }
            File obsoleteSounds = new File(context.getObbDir().getPath() + "/sounds.list.obb");
            if (obsoleteSounds.exists()) {
                obsoleteSounds.delete();
            }
            // This deletes the Reading folder directly under the package's data directory. That is
            // a different folder from files/Reading, which getExternalFilesDir uses, so cities.obb
            // is not touched here.
            AppHelpers.deleteRecursively(new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/"
                    + context.getPackageName()
                    + "/Reading"
            ));
        }catch (Exception ignored) {

        }
        File f = new File(context.getExternalFilesDir("Reading").getAbsolutePath() + "/cities.obb");
        // Integer division turns the size into whole mebibytes, so the file must be at least 41
        // MiB. For example, 41,000,000 bytes gives 40039 KiB, then 39, and fails. 43,000,000 bytes
        // gives 41991, then 41, and passes.
        return f.exists() && f.length() / 1024 / 1024 > 40;
    }

    /**
     * Holds the callback from the most recent startDownload call. Being static, it outlives any
     * single worker instance.
     */
    public static AppUtils downloadCallback = null;

    @Override
    public final ListenableFuture startWork()
    {
        // The real work runs inside WorkerCallback, built with 16 and this worker. Its future is
        // what WorkManager waits on to learn the outcome.
        return AppUtils.executeTask(new WorkerCallback(16, this));
    }

    @Override
    public final void onStopped() {
        System.out.println("Worker OBB stopped");
    }

    /**
     * progress is a percentage out of 100. A value of 0 gives an indeterminate bar with the
     * connecting message, and any other value gives a determinate bar with text such as 42%.
     */
    public final ForegroundInfo createForegroundInfo(int progress) {

        RequestCodes.init(context);
        WorkManagerImpl workManager = AppHelpers.getWorkManager(context);
        String id = getId().toString();
        String channel = NotificationConstants.channelId;

        Context appContext = workManager.getApplicationContext();
        // The action, workspec data URI and KEY_WORKSPEC_ID extra identify this work by its id.
        // The Cancel button therefore asks WorkManager's foreground service to cancel this
        // specific request.
        Intent intent = new Intent(appContext, SystemForegroundService.class);
        intent.setAction("ACTION_CANCEL_WORK");
        intent.setData(Uri.parse("workspec://" + id));
        intent.putExtra("KEY_WORKSPEC_ID", id);
        // FLAG_MUTABLE | FLAG_UPDATE_CURRENT on API 31+, FLAG_UPDATE_CURRENT otherwise
        PendingIntent cancelIntent = PendingIntent.getService(appContext, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

        String cancel = context.getString(android.R.string.cancel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "TZOFAR_NOTIFICATION_CHANNEL");

        builder.setOngoing(true);
        boolean indeterminate = progress == 0;

        builder.setProgress(100, progress, indeterminate);
        builder.setLights(Color.RED, 1000, 1000);
        builder.setSmallIcon(R.drawable.ic_launcher_notification);
        builder.setColor(Color.parseColor("#ff4032"));
        builder.setContentTitle(context.getString(R.string.downloadingTitle));
        builder.setContentText(progress == 0 ? context.getString(R.string.connectingToServer) : progress+"%");
        builder.setCategory("service");
        builder.addAction(new NotificationCompat.Action(R.drawable.ic_launcher_notification, cancel, cancelIntent));

        builder.setChannelId("TZOFAR_NOTIFICATION_CHANNEL");
        builder.setShowWhen(false);
        Notification notification = builder.build();
        // Notification id 100 is fixed, so each new ForegroundInfo replaces the same notification.
        // On Android 14 and later it is marked as a short foreground service, and earlier versions
        // pass type 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new ForegroundInfo
                    (100, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE);
        } else {
            return new ForegroundInfo(100, notification, 0);
        }
    }
}
