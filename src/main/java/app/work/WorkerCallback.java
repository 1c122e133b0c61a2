/*
 * Starts one of two workers' jobs and ties its end to the completer given to attachCompleter. Kind
 * 15 resets ReadCitiesWorker's static flags and picks the reading language. It then opens the
 * audio archive on a new thread if needed and starts playback. Kind 16 shows a foreground notice
 * and streams the archive on a new thread. It then posts the outcome to the main-thread toggle
 * callback and settles the completer. Any other kind returns null and leaves the completer unset.
 */
package app.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.work.ListenableWorker;

import api.Endpoints;

import app.ads.client.ReportTask;
import app.common.AppHelpers;
import app.futures.FutureCompleter;
import app.futures.FutureResolver;
import app.net.NetworkHelper;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.ReadingAlerts.ReadCitiesWorker;
import com.tordelix.tzevaadom.Services.DownloadObbWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import prefs.PrefsUtil;

/**
 * Starts a worker's job for AppUtils.executeTask. Kind 15: ReadCitiesWorker plays its queue.
 * Kind 16: DownloadObbWorker downloads the cities audio archive. Kind 3 only carries its target.
 */
public final class WorkerCallback implements FutureResolver {
    /**
     * Languages that have reading audio; any other language resolves to "he".
     */
    private static final String[] READING_LANGUAGES = {"he", "en", "ar", "ru", "es"};
    public final int kind;
    public final Object target;

    public WorkerCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object attachCompleter(FutureCompleter completer) {
        if (kind == 15) {
            ReadCitiesWorker worker = (ReadCitiesWorker) target;
            // The static flags are reset on the calling thread, before playback begins on the new
            // one.
            ReadCitiesWorker.loadPending = true;
            ReadCitiesWorker.replacePending = false;
            worker.language = readingLanguage(worker.context);
            // Archive opening and playback run off the calling thread. The completer is settled
            // later, through playNext's chain.
            new Thread(() -> {
                // The archive is opened before the first clip, so the city names of the first
                // alert are read too.
                if (ReadCitiesWorker.audioCache == null && DownloadObbWorker.hasCitiesData(worker.context)) {
                    new ReportTask(11, worker).run();
                }
                worker.playNext(completer);
            }, "ReadCities").start();
            return "ReadCitiesWorker";
        }
        if (kind == 16) {
            DownloadObbWorker worker = (DownloadObbWorker) target;
            // Set before the thread starts and cleared once download returns, however it ended.
            DownloadObbWorker.downloadInProgress = true;
            try {
                // A failure to enter the foreground is only logged; the download still runs.
                worker.setForegroundAsync(worker.createForegroundInfo(0));
            } catch (Exception e) {
                Log.e("DownloadObb", e.toString());
            }
            new Thread(() -> {
                boolean ok = download(worker);
                DownloadObbWorker.downloadInProgress = false;
                // The callback updates a settings switch, so it is posted to the main thread. The
                // completer is set from the download thread without waiting for the post.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (DownloadObbWorker.downloadCallback != null) {
                        DownloadObbWorker.downloadCallback.updateToggle(ok);
                    }
                });
                completer.set(ok ? ListenableWorker.Result.success() : ListenableWorker.Result.failure());
            }, "DownloadObb").start();
            return "DownloadObbWorker";
        }
        return null;
    }

    /** The app language when audio exists for it, else Hebrew. */
    private static String readingLanguage(Context context) {
        String language = PrefsUtil.getPrefs(context).getString(context.getString(R.string.app_language_pref_internal), "");
        if (language.isEmpty()) {
            language = AppHelpers.getLanguageCode(context);
        }
        // A stored "fr" gives "he". An empty preference first falls back to the device language.
        return Arrays.asList(READING_LANGUAGES).contains(language) ? language : "he";
    }

    /** Streams the archive to Reading/cities.obb through a temporary file; true when complete. */
    private static boolean download(DownloadObbWorker worker) {
        Context context = worker.context;
        // Null when external storage is unavailable, in which case the download fails at once.
        File dir = context.getExternalFilesDir("Reading");
        if (dir == null) {
            return false;
        }
        dir.mkdirs();
        // Writing under a temporary name keeps any existing cities.obb intact until a full copy is
        // in place.
        File tmp = new File(dir, "cities.obb.tmp");
        Request request = new Request.Builder()
                .url(Endpoints.url(context, Endpoints.CITIES_AUDIO))
                .headers(NetworkHelper.buildHeaders(context))
                .build();
        try (Response response = new OkHttpClient.Builder().build().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            // contentLength is -1 when the server sends no length. Progress then stays at 0 and
            // the size check below is skipped.
            long total = body.contentLength();
            long received = 0;
            worker.lastProgress = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked on every chunk, so cancelling the work stops the download. The
                    // finally block removes the partial file.
                    if (worker.isStopped()) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    received += n;
                    // 5,000,000 of 20,000,000 bytes gives 25. The notification is rebuilt only
                    // when the whole percent changes, not on every 64 KiB chunk.
                    long percent = total > 0 ? received * 100 / total : 0;
                    if (percent != worker.lastProgress) {
                        worker.lastProgress = percent;
                        try {
                            worker.setForegroundAsync(worker.createForegroundInfo((int) percent));
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            // A body shorter or longer than the announced length counts as a failure.
            if (total > 0 && received != total) {
                return false;
            }
            File target = new File(dir, "cities.obb");
            // The old archive is removed first, because renameTo can fail when the target exists.
            target.delete();
            if (!tmp.renameTo(target)) {
                return false;
            }
            // Clearing the cached archive lets the kind 15 path, which checks for null, open the
            // new file on the next reading.
            ReadCitiesWorker.audioCache = null;
            // Success also requires hasCitiesData to accept the new file.
            return DownloadObbWorker.hasCitiesData(context);
        } catch (Exception e) {
            Log.e("DownloadObb", e.toString());
            return false;
        } finally {
            // Runs on every exit. After a successful rename the temporary file is already gone, so
            // this only clears leftovers.
            tmp.delete();
        }
    }
}
