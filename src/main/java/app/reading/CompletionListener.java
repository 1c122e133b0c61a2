/*
 * Links MediaPlayer to ReadCitiesWorker. When a clip finishes, it asks the worker for the next one
 * and passes the same completer along, so the whole chain settles one result.
 */
package app.reading;

import android.media.MediaPlayer;

import app.futures.FutureCompleter;

import com.tordelix.tzevaadom.ReadingAlerts.ReadCitiesWorker;

/** A clip ended: the next one plays. */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final ReadCitiesWorker worker;
    public final FutureCompleter result;

    public CompletionListener(ReadCitiesWorker worker, FutureCompleter result) {
        this.worker = worker;
        this.result = result;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        worker.playNext(result);
    }
}
