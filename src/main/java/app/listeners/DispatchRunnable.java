/*
 * Runs one of many small callbacks chosen by an integer id, each acting on a single target object
 * that it casts to the type it expects. Callers build an instance from an id and a target and hand
 * it on to be run; LocationPreferenceListener, for example, posts one to a Handler. run() switches
 * on the id and calls the matching private method. The methods share no state with each other:
 * each reads or updates fields of its own target, some under that target's lock. An id paired with
 * a target of another type fails with a ClassCastException when run.
 */
package app.listeners;

import apiclient.ApiConnection;
import apiclient.ApiHandle;
import apiclient.AvailabilityTask;
import apiclient.StatusDispatcher;

import overlay.DisconnectTask;
import overlay.Overlay;
import overlay.OverlayClient;
import overlay.ServiceConnectionManager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.ads.client.AdListener;
import app.ads.client.LightweightAdManager;
import app.webview.LocationSettingsHolder;

import adsutil.AdsLog;
import availability.AvailabilityFlags;
import availability.AvailabilityHelper;
import availability.ConnectionStatus;
import callbacks.ResultCallback;
import connection.ApiClient;
import frames.Frame;
import rpc.CallbackHolder;
import rpc.PendingCallback;
import rpc.RpcCall;
import services.ServiceClient;
import socket.SocketClient;
import wakelock.TimedWakeLock;

import com.tordelix.tzevaadom.Services.LocationService;
import com.tordelix.tzevaadom.Settings.LocationSettings;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

public final class DispatchRunnable implements Runnable {
    public final int taskId;
    /**
     * Object the selected method acts on; its runtime type must match the cast inside that method.
     */
    public final Object target;

    public DispatchRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    // --- LocationPreferenceListener -> refresh summaries, start location service ---
    private void taskZero() {
        // LocationPreferenceListener mode 0 posts this 200 ms after a change, so the new value,
        // saved once that listener returns true, is in place when the summaries refresh.
        LocationPreferenceListener listener = (LocationPreferenceListener) target;
        LocationSettings settings = listener.settings;
        settings.updateSummaries();
        // LocationSettings is itself a Context, so the same screen is used to start the service.
        Context context = settings;
        LocationService.startIfAvailable(context);
    }

    // --- Rpc -> report timeout ---
    private void taskThree() {
        IOException timeoutError = new IOException("TIMEOUT");
        RpcCall connection = (RpcCall) target;
        // Warns only when fail returns true; a false result passes silently.
        if (connection.fail(timeoutError)) {
            Log.w("Rpc", "No response");
        }
    }

    // --- SocketClient -> drain write queue ---
    private void taskFour() {
        SocketClient client = (SocketClient) target;
        // The whole loop runs holding client.lock, so producers that enqueue and signal must take
        // this lock and wait while a batch is written; wait() releases the lock only while idle.
        synchronized (client.lock) {
            while (true) {
                // The signalled flag catches a notify sent before this thread began waiting, so no
                // wake-up is lost; an interrupt just causes one extra pass.
                if (!client.signalled) {
                    try {
                        client.lock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
                client.signalled = false;
                // A closed socket ends the method, which otherwise returns only on a write error.
                if (client.socket.isClosed()) {
                    return;
                }
                while (client.outgoing.size() > 0) {
                    // Frames leave in queue order; each carries its opcode, payload and whether to
                    // flush right after writing.
                    Frame entry = (Frame) client.outgoing.poll();
                    int msgType = entry.opcode;
                    byte[] payload = entry.payload;
                    try {
                        SocketClient.writeFrame(client, msgType, payload);
                        if (entry.flushAfter) {
                            client.flush();
                        }
                    } catch (IOException writeError) {
                        // A failed write abandons the rest of the queue and ends this writer loop.
                        return;
                    }
                }
            }
        }
    }

    // --- AvailabilityTask -> cancel availability error notifications ---
    private void taskFive() {
        AvailabilityTask notifier = (AvailabilityTask) target;
        AvailabilityHelper notificationHelper = notifier.helper;
        Context appCtx = notifier.context;
        // getClass() here serves only as a null check on the helper.
        notificationHelper.getClass();
        // Shared static flag: the first caller flips it and cancels, and every later call returns
        // at once.
        if (AvailabilityFlags.notificationsCancelled.getAndSet(true)) {
            return;
        }
        try {
            NotificationManager notificationManager =
                    (NotificationManager) appCtx.getSystemService("notification");
            if (notificationManager != null) {
                notificationManager.cancel(10436);
            }
        } catch (SecurityException securityError) {
            Log.d("GooglePlayServicesUtil",
                    "Suppressing Security Exception %s in cancelAvailabilityErrorNotifications.", securityError);
        }
    }

    // --- ApiConnection -> resume ---
    private void taskSix() {
        ((ApiConnection) target).resume();
    }

    // --- LocationSettingsHolder -> disconnect signed-out client ---
    private void taskSeven() {
        LocationSettingsHolder holder = (LocationSettingsHolder) target;
        ApiConnection settingsClient = (ApiConnection) holder.connection;
        // The message is the client's runtime class name followed by the fixed reason text, and it
        // is passed to disconnect.
        ApiClient apiClient = settingsClient.client;
        String label = apiClient.getClass().getName()
                .concat(" disconnecting because it was signed out.");
        apiClient.disconnect(label);
    }

    // --- StatusDispatcher -> deliver status code 4 ---
    private void taskEight() {
        StatusDispatcher signOutCallback = (StatusDispatcher) target;
        // Delivers a status with code 4 and both other fields null to the stored callbacks.
        signOutCallback.callbacks.onStatus(new ConnectionStatus(4, null, null));
    }

    // --- always throws a NullPointerException ---
    private void taskNine() {
        throw null;
    }

    // --- ServiceClient -> update HSDP loading panel layout ---
    private void taskTen() {
        ServiceClient panel = (ServiceClient) target;
        View loadingView = (View) panel.panelView;
        // With no panel view there is nothing to resize.
        if (loadingView == null) {
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        Activity activity = (Activity) panel.host;
        // isInPictureInPictureMode exists only from API 24, so the && short-circuit avoids calling
        // it on older devices; in picture-in-picture the panel is hidden instead of resized.
        if (sdkInt >= 24 && activity.isInPictureInPictureMode()) {
            panel.hidePanel();
            return;
        }
        try {
            WindowManager.LayoutParams windowParams =
                    (WindowManager.LayoutParams) loadingView.getLayoutParams();
            if (windowParams != null) {
                int screenHeightPx = AppUtils.getScreenHeightPx(activity);
                // Height is capped at 60% of screen height: on a 2000 px screen maxHeight is 1200,
                // so a dimension of 900 px stays 900 and one of 1500 px becomes 1200.
                int maxHeight = (int) (0.6f * screenHeightPx);
                int statusBarHeight = activity.getResources()
                        .getDimensionPixelSize(2131165556);
                windowParams.height = Math.min(statusBarHeight, maxHeight);
                // Screens wider than 640 dp get a fixed 640 dp width; narrower ones use -1
                // (MATCH_PARENT) to fill the width.
                if (activity.getResources().getConfiguration().screenWidthDp > 640) {
                    windowParams.width = AppUtils.dpToPx(activity, 640);
                } else {
                    windowParams.width = -1;
                }
                ((WindowManager) panel.windowService).updateViewLayout(loadingView, windowParams);
                Log.i("HsdpLoadingPanel", "updateLoadingView: updated window size.");
            }
        } catch (RuntimeException error) {
            Log.e("HsdpLoadingPanel", "updateLoadingView: error updating window size.", error);
        }
    }

    // --- DisconnectTask -> release binder on disconnect ---
    private void taskEleven() {
        DisconnectTask bindingHandler = (DisconnectTask) target;
        ServiceConnectionManager connMgr = (ServiceConnectionManager) bindingHandler.manager;
        // With a live service, the death recipient is unlinked (flags 0) and the reference is
        // cleared before notifying, so listeners already see it gone.
        if (connMgr.service != null) {
            if (Log.isLoggable("ServiceConnMgrImpl", Log.INFO)) {
                Log.i("ServiceConnMgrImpl", "unlinkToDeath");
            }
            IInterface binderInterface = connMgr.service;
            binderInterface.getClass();
            android.os.IBinder binder = binderInterface.asBinder();
            android.os.IBinder.DeathRecipient recipient = connMgr.deathRecipient;
            int flags = 0;
            binder.unlinkToDeath(recipient, flags);
            connMgr.service = null;
            Log.i("ServiceConnMgrImpl", "notifyOnDisconnected in onServiceDisconnected()");
            connMgr.notifyDisconnected();
        }
        // Marked unbound even when no service was connected.
        connMgr.bound = false;
    }

    // --- OverlayClient -> close all HSDP overlays ---
    private void taskTwelve() {
        OverlayClient hsdpMap = (OverlayClient) target;
        // Removing through the iterator avoids ConcurrentModificationException; each overlay is
        // finished with code 4 and then dropped, leaving the map empty.
        Iterator it = hsdpMap.overlays.values().iterator();
        while (it.hasNext()) {
            Overlay overlay = (Overlay) it.next();
            overlay.finish(4);
            it.remove();
        }
        Log.d("HsdpClientImpl", "HSDP overlays: empty");
    }

    // --- ServiceClient -> clear expired app set ID ---
    private void taskFifteen() {
        ServiceClient apiClient = (ServiceClient) target;
        Context context = (Context) apiClient.host;
        // -1 marks a missing timestamp, which turns expiry off below.
        long lastUsedTime = ServiceClient.preferences(context).getLong("app_set_id_last_used_time", -1L);
        // TTL in milliseconds, which is 390 days; last use at t gives expiry t + 33696000000, and
        // the ID is cleared only once the current time is past that.
        long ttl = 33696000000L;
        long expiryTime = lastUsedTime != -1L ? lastUsedTime + ttl : -1L;
        if (expiryTime != -1L && System.currentTimeMillis() > expiryTime) {
            Context ctx = (Context) apiClient.host;
            // commit() writes synchronously and returns false on failure, which is only logged;
            // the timestamp removal below still runs.
            if (!ServiceClient.preferences(ctx).edit().remove("app_set_id").commit()) {
                String pkg = String.valueOf(ctx.getPackageName());
                // An empty package name logs the message with no suffix.
                Log.e("AppSet",
                        pkg.length() != 0 ? "Failed to clear app set ID generated for App ".concat(pkg)
                                          : new String("Failed to clear app set ID generated for App "));
            }
            Context ctx2 = (Context) apiClient.host;
            // The timestamp is removed from the app_set_id_storage file fetched directly, not
            // through ServiceClient.preferences.
            if (!ctx2.getSharedPreferences("app_set_id_storage", 0).edit()
                    .remove("app_set_id_last_used_time").commit()) {
                String pkg = String.valueOf(ctx2.getPackageName());
                Log.e("AppSet",
                        pkg.length() != 0 ? "Failed to clear app set ID last used time for App ".concat(pkg)
                                          : new String("Failed to clear app set ID last used time for App "));
            }
        }
    }

    // --- l_2 -> forward dismiss to listener ---
    private void taskEighteen() {
        androidx.fragment.app.DialogFragment dialogFragment = (androidx.fragment.app.DialogFragment) target;
        // Passes the fragment's current dialog, which getDialog may return as null, to its own
        // onDismiss.
        dialogFragment.onDismiss(dialogFragment.getDialog());
    }

    // --- FragmentManager -> execute pending transactions ---
    private void taskNineteen() {
        ((FragmentManager) target).executePendingTransactions();
    }

    // --- Toolbar -> dismiss action menu popups ---
    private void taskTwentyFive() {
        Toolbar toolbar = (Toolbar) target;
        toolbar.dismissPopupMenus();
    }

    // --- LightweightAdManager -> notify ad load failure ---
    private void taskThirty() {
        LightweightAdManager adManager = (LightweightAdManager) target;
        AdListener adListener = adManager.stub.adListener;
        // With no registered listener, the failure goes unreported.
        if (adListener == null) {
            return;
        }
        try {
            // Reports error code 1; the listener call can throw RemoteException, which is logged
            // rather than rethrown.
            adListener.onAdFailedToLoad(1);
        } catch (RemoteException remoteError) {
            AdsLog.error("Could not notify onAdFailedToLoad event.", remoteError);
        }
    }

    @Override
    public final void run() {
        // Case numbers do not match method names. For example, 24 runs taskTwentyFive. Ids with no
        // case (library Runnables the libraries run themselves) and 29 and above reach taskThirty.
        switch (taskId) {
            case 0: taskZero(); return;
            case 3: taskThree(); return;
            case 4: taskFour(); return;
            case 5: taskFive(); return;
            case 6: taskSix(); return;
            case 7: taskSeven(); return;
            case 8: taskEight(); return;
            case 9: taskNine(); return;
            case 10: taskTen(); return;
            case 11: taskEleven(); return;
            case 12: taskTwelve(); return;
            case 15: taskFifteen(); return;
            case 18: taskEighteen(); return;
            case 19: taskNineteen(); return;
            case 24: taskTwentyFive(); return;
            case 27: forceReleaseWakeLock(); return;
            case 28: cancelPendingCallback(); return;
            // Id 29, set by the LightweightAdManager constructor, lands here.
            default: taskThirty(); return;
        }
    }

    // --- TimedWakeLock -> force release on timeout ---
    private void forceReleaseWakeLock() {
        TimedWakeLock wakeLock = (TimedWakeLock) target;
        // The check and the release happen under the wake lock's own lock, so no other acquire or
        // release can interleave.
        synchronized (wakeLock.lock) {
            if (wakeLock.isHeld()) {
                Object tag = wakeLock.tag;
                Log.e("WakeLock", String.valueOf(tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                wakeLock.release();
                // A lock acquired several times can still be held after one release; count is then
                // forced to 1 and releaseLock called, so a lock held three times is not left held.
                if (wakeLock.isHeld()) {
                    wakeLock.count = 1;
                    wakeLock.releaseLock();
                }
            }
        }
    }

    // --- CallbackHolder -> cancel pending callback ---
    private void cancelPendingCallback() {
        CallbackHolder callbackDispatcher = (CallbackHolder) target;
        // Holding the holder's lock keeps the callback field from changing between the null check
        // and cancel(); null means nothing is pending.
        synchronized (callbackDispatcher.lock) {
            PendingCallback pendingCallback = (PendingCallback) callbackDispatcher.callback;
            if (pendingCallback != null) {
                pendingCallback.cancel();
            }
        }
    }

    public DispatchRunnable(ApiHandle handle, ResultCallback callback) {
        this.taskId = 9;
        this.target = callback;
    }

    public DispatchRunnable(LightweightAdManager adManager) {
        this.taskId = 29;
        // A null manager fails here at construction instead of later when run() reaches
        // taskThirty.
        Objects.requireNonNull(adManager);
        this.target = adManager;
    }
}
