/*
 * Serves two callbacks for Main. When a fetched registration token is long enough, differs from
 * the stored one and a client id exists, it posts MultiTaskRunnable kind 11 to the main thread
 * with the token and that id. It also handles pull to refresh.
 */
package app.handlers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.ads.client.ReportTask;
import app.tasks.MultiTaskRunnable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tordelix.tzevaadom.Main;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import work.WorkRequests;

public final class FcmTokenListener implements SwipeRefreshLayout.OnRefreshListener, OnCompleteListener<String> {
    public final Main main;

    @Override
    public void onComplete(Task<String> task) {
        Main main = this.main;
        try {
            if (!task.isSuccessful()) {
                Log.w("FCM", "Fetching FCM registration token failed", task.getException());
                return;
            }
            String token = task.getResult();
            // Tokens shorter than 50 characters, the empty one included, are dropped without
            // logging; a null result would throw and end in the catch below.
            if (token.isEmpty() || token.length() < 50) {
                return;
            }
            if (token.equals(WorkRequests.getStoredToken(main))) {
                Log.d("FCM TOKEN", "Token is up-to-date!");
                return;
            }
            String previousToken = WorkRequests.getClientId(main);
            // Without a stored client id no update is posted, even though the token has changed.
            if (previousToken == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new MultiTaskRunnable(this, token, previousToken, 11));
        } catch (Exception e) {
            Log.d("FCM TOKEN", e.getMessage());
        }
    }

    /** Pull to refresh: the history is fetched again; the spinner stops after a moment. */
    @Override
    public void onRefresh() {
        main.refreshData();
        // new Handler() binds to the calling thread's looper, so this relies on onRefresh running
        // on a thread that has one, as the UI thread does.
        new Handler().postDelayed(new ReportTask(4, this), 1000);
    }

    public FcmTokenListener(Main main) {
        this.main = main;
    }
}
