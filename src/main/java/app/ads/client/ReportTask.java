/*
 * A single Runnable that switches on type to run one of many deferred actions against target. The
 * caller must supply target as the class that type expects, or run throws ClassCastException.
 * Types 0 to 2 notify ad callbacks of failure or empty completion and log any RemoteException.
 * Types 3, 5 and 6 cap map zoom, 4 stops a refresh spinner, 7 finishes an activity, 8 and 9 run
 * pending work, and 10 starts a content fetch. Any other value builds the audio index. The ad
 * classes in this package post these tasks to MainThread.handler.
 */
package app.ads.client;

import android.os.Looper;
import android.os.RemoteException;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adsutil.AdsLog;
import app.handlers.FcmTokenListener;
import content.ContentFetcher;
import content.FetchState;
import overlay.AdOverlay;
import overlay.OverlayDelegate;
import storage.ZipIndex;
import tasks.PendingTask;

import com.google.android.gms.internal.ads.E8;
import com.google.android.gms.internal.ads.Gc;
import com.google.android.gms.internal.ads.Ia;
import com.google.android.gms.internal.ads.sf;
import com.tordelix.tzevaadom.AlertView;
import com.tordelix.tzevaadom.MapHistoryView;
import com.tordelix.tzevaadom.NewsContent;
import com.tordelix.tzevaadom.ReadingAlerts.ReadCitiesWorker;

import java.util.Collections;
import java.util.Objects;

public final class ReportTask implements Runnable {
    /**
     * Selects the branch taken in run and never changes after construction.
     */
    public final int type;
    /**
     * The object that the chosen branch casts and acts on; its class must match type.
     */
    public final Object target;

    public ReportTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        int type = this.type;
        if (type == 0) {
            // The listener is read when the task runs, not when it was posted, so a later
            // setAdListener still takes effect.
            AdListener adListener = ((EmptyAdService) this.target).adListener;
            if (adListener != null) {
                try {
                    // lets the checked RemoteException be caught
                    if (false) {
                        throw (RemoteException) null;
                    }
                    adListener.onAdFailedToLoad(1);
                } catch (RemoteException e) {
                    AdsLog.warn("Could not notify onAdFailedToLoad event.", e);
                }
            }
        } else if (type == 1) {
            Gc gc = ((EmptyMobileAdsSettings) this.target).initListener;
            if (gc != null) {
                try {
                    // lets the checked RemoteException be caught
                    if (false) {
                        throw (RemoteException) null;
                    }
                    // Completion is reported with an empty list.
                    gc.Z2(Collections.emptyList());
                } catch (RemoteException e2) {
                    AdsLog.warn("Could not notify onComplete event.", e2);
                }
            }
        } else if (type == 2) {
            // The target may be null for this type, and the check skips the call instead of
            // throwing.
            sf sfVar = (sf) this.target;
            if (sfVar != null) {
                try {
                    // lets the checked RemoteException be caught
                    if (false) {
                        throw (RemoteException) null;
                    }
                    sfVar.x(1);
                } catch (RemoteException e3) {
                    AdsLog.error("#007 Could not call remote method.", e3);
                }
            }
        } else {
            switch (type) {
                case 3:
                    // Any exception from setting the 18.0 zoom cap is printed and swallowed, so
                    // the task cannot crash the thread it runs on.
                    try {
                        ((AlertView) this.target).map.setMaxZoomPreference(18.0f);
                        return;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        return;
                    }
                case 4:
                    SwipeRefreshLayout swipeRefreshLayout = ((FcmTokenListener) this.target).main.swipeRefresh;
                    // Only a spinner that is showing gets turned off; otherwise nothing changes.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    return;
                case 5:
                    try {
                        ((MapHistoryView) this.target).map.setMaxZoomPreference(18.0f);
                        return;
                    } catch (Exception e5) {
                        e5.printStackTrace();
                        return;
                    }
                case 6:
                    try {
                        ((NewsContent) this.target).map.setMaxZoomPreference(18.0f);
                        return;
                    } catch (Exception e6) {
                        e6.printStackTrace();
                        return;
                    }
                case 7:
                    AdOverlay overlay = (AdOverlay) this.target;
                    // The activity is finished only when the overlay has set shouldFinish.
                    if (overlay.shouldFinish) {
                        overlay.activity.finish();
                        return;
                    }
                    return;
                case 8:
                    ((OverlayDelegate) this.target).runPending();
                    return;
                case 9:
                    Thread.currentThread();
                    ((PendingTask) this.target).execute();
                    return;
                case 10:
                    ContentFetcher fetcher = (ContentFetcher) this.target;
                    // The fetch starts only when enabled is set, content is missing or stale, and
                    // Ia.b.v() returns true.
                    if (fetcher.enabled && (!fetcher.hasCachedContent() || !fetcher.isContentFresh()) && ((Boolean) Ia.b.v()).booleanValue()) {
                        // The lock serializes access to contentTask, so concurrent runs share one
                        // stored task.
                        synchronized (fetcher.lock) {
                            if (Looper.getMainLooper() != null) {
                                E8 e8 = fetcher.contentTask;
                                // A stored task is reused, and a new E8 is created only when none
                                // exists.
                                if (e8 == null) {
                                    e8 = new E8();
                                }
                                fetcher.contentTask = e8;
                                e8.a();
                                int unused = FetchState.count;
                                AdsLog.info("start fetching content...");
                            }
                        }
                        return;
                    }
                    return;
                default:
                    // The index is built once; runs that find audioCache already set do nothing.
                    if (ReadCitiesWorker.audioCache == null) {
                        try {
                            // The path is the app's external "Reading" files directory plus
                            // /cities.obb. If that directory is unavailable or opening fails, the
                            // exception leaves audioCache null.
                            ReadCitiesWorker.audioCache = new ZipIndex(((ReadCitiesWorker) this.target).context.getExternalFilesDir("Reading").getAbsolutePath() + "/cities.obb");
                        } catch (Exception e) {
                            ReadCitiesWorker.audioCache = null;
                        }
                        // Cleared after every build attempt, whether it succeeded or failed, but
                        // left alone when the cache already existed.
                        ReadCitiesWorker.cacheRequested = false;
                        return;
                    }
                    return;
            }
        }
    }

    /**
     * Shortcut for type 9; a null task is rejected immediately.
     */
    public ReportTask(PendingTask task) {
        this.type = 9;
        this.target = Objects.requireNonNull(task);
    }

    /**
     * Shortcut for type 0, used by EmptyAdService.loadAd; a null service is rejected.
     */
    public ReportTask(EmptyAdService service) {
        this.type = 0;
        this.target = Objects.requireNonNull(service);
    }
}
