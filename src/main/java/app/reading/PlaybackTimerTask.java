package app.reading;

import androidx.work.ListenableWorker;

import app.futures.FutureCompleter;

import com.tordelix.tzevaadom.ReadingAlerts.ReadCitiesWorker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs every second once the queue is empty: new clips restart the playback; after the idle window
 * of ReadCitiesWorker (18 s) with none, the work ends.
 */
public final class PlaybackTimerTask extends TimerTask {
    public static final long IDLE_MS = 20000;
    public final ReadCitiesWorker worker;
    public final FutureCompleter result;
    public final Timer timer;
    public final long startTime;

    public PlaybackTimerTask(ReadCitiesWorker worker, FutureCompleter result, Timer timer, long startTime) {
        this.worker = worker;
        this.result = result;
        this.timer = timer;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        if (!ReadCitiesWorker.queue.isEmpty()) {
            timer.cancel();
            ReadCitiesWorker.loadPending = true;
            worker.playNext(result);
        } else if (System.currentTimeMillis() - startTime > IDLE_MS) {
            timer.cancel();
            result.set(ListenableWorker.Result.success());
        }
    }
}
