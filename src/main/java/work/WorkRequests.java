package work;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

import app.common.AppHelpers;

import com.tordelix.tzevaadom.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import prefs.PrefsUtil;

/**
 * The cities and polygons data (JSON text kept in the app's files, null until the first sync), the
 * sync that downloads them, and this install's ids for the alerts server.
 */
public final class WorkRequests {
    public static final String CITIES_FILE = "cities.json";
    public static final String POLYGONS_FILE = "polygons.json";
    private static final String[] cache = new String[2];
    /** The file each cached text was read from or written to. */
    private static final File[] sources = new File[2];
    private static WeakReference<Main> waitingMain;

    public static String getCitiesData(Context context) {
        return read(context, 0, CITIES_FILE);
    }

    public static String getPolygonsData(Context context) {
        return read(context, 1, POLYGONS_FILE);
    }

    /** Reads the file again when it is gone or another one (another app's files) than the cached text's. */
    private static synchronized String read(Context context, int slot, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.equals(sources[slot]) || !file.exists()) {
            try {
                cache[slot] = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
            } catch (IOException e) {
                cache[slot] = null;
            }
            sources[slot] = file;
        }
        return cache[slot];
    }

    /** Writes a temporary file first, so a failed write leaves the stored data as it was. */
    public static synchronized void store(Context context, boolean cities, String json) throws IOException {
        String name = cities ? CITIES_FILE : POLYGONS_FILE;
        File tmp = new File(context.getFilesDir(), name + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        File file = new File(context.getFilesDir(), name);
        if (!tmp.renameTo(file)) {
            throw new IOException("Cannot store " + name);
        }
        int slot = cities ? 0 : 1;
        cache[slot] = json;
        sources[slot] = file;
    }

    /**
     * Downloads both data sets in the background (SyncWorker). Started from Main behind its
     * progress dialog, the finished sync closes the dialog and starts Main again.
     */
    public static void startSync(Context context) {
        if (context instanceof Main) {
            waitingMain = new WeakReference<>((Main) context);
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncWorker.class)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build();
        AppHelpers.getWorkManager(context).enqueueUniqueWork("citiesSync", ExistingWorkPolicy.KEEP, request);
    }

    /** On the main thread, after a successful sync. */
    static void syncFinished() {
        Main main = waitingMain != null ? waitingMain.get() : null;
        waitingMain = null;
        if (Main.pd == null) {
            return;
        }
        try {
            Main.pd.dismiss();
        } catch (Exception ignored) {
        }
        Main.pd = null;
        if (main != null && !main.isFinishing()) {
            main.recreate();
        }
    }

    private static SharedPreferences state(Context context) {
        return PrefsUtil.getPreferences(context);
    }

    /** This install's id at the alerts server, or null before one is made. */
    public static String findUserId(Context context) {
        return state(context).getString("userId", null);
    }

    public static synchronized String createUserId(Context context) {
        String id = UUID.randomUUID().toString();
        state(context).edit().putString("userId", id).commit();
        return id;
    }

    /** The id the subscriptions are kept under; made on first use. */
    public static synchronized String getUserId(Context context) {
        String id = findUserId(context);
        return id != null ? id : createUserId(context);
    }

    /** The id a new push token is registered under. */
    public static String getClientId(Context context) {
        return getUserId(context);
    }

    /** The push token last accepted by the server, or null. */
    public static String getStoredToken(Context context) {
        return state(context).getString("fcmToken", null);
    }

    public static void storeToken(Context context, String token) {
        state(context).edit().putString("fcmToken", token).apply();
    }
}
