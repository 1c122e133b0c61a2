/*
 * Runs one of several unrelated background jobs, chosen by taskType in run(). The three untyped
 * fields carry that job's inputs, and each branch casts them to the types it expects. A caller
 * must therefore pair the type code with matching objects, or a ClassCastException follows. Some
 * branches send binder transactions, some post work to a Handler, and others update caches or call
 * back through objects passed in.
 */
package app.tasks;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.WebView;

import app.async.ResultCallable;
import app.async.ResultConsumer;
import app.binder.HpoaServiceProxy;
import app.binder.HsdpService;
import app.binder.HsdpServiceProxy;
import app.binder.PrewarmRequest;
import app.callbacks.QueryCallback;
import app.consent.FormDataFactory;
import app.cookies.CookieManagerProvider;
import app.factories.ProviderFactory;
import app.handlers.FcmTokenListener;
import app.handlers.FcmTokenTask;
import app.handlers.MainConsentPair;
import app.helpers.CommonHelpers;
import app.listeners.PrewarmListener;
import app.net.NetworkResponse;
import app.request.RequestBuilder;
import app.request.RequestOptions;
import app.services.HpoaClient;
import app.services.HpoaConnection;
import app.services.HpoaSessionCallback;
import app.services.HsdpClient;
import app.services.PrewarmCallback;
import app.services.PrewarmItem;
import app.util.UriBuilder;
import app.webview.LocationSettingsHolder;

import com.google.android.gms.internal.ads.Be;
import com.google.android.gms.internal.ads.Oc;
import com.google.android.gms.internal.ads.WD;
import com.google.android.gms.internal.ads.Z_2;
import com.google.android.gms.internal.ads.po;
import com.google.android.gms.internal.ads.yh;
import com.google.android.gms.internal.consent_sdk.C_2;
import com.google.android.gms.internal.consent_sdk.Z2_2;
import com.google.android.gms.internal.consent_sdk.b_2;
import com.google.android.gms.internal.consent_sdk.c_2;
import com.google.android.gms.internal.consent_sdk.e_2;
import com.google.android.gms.internal.consent_sdk.f_2;
import com.google.android.gms.internal.consent_sdk.h_2;
import com.google.android.gms.internal.consent_sdk.k_2;
import com.google.android.gms.internal.consent_sdk.l_2;
import com.google.android.gms.internal.consent_sdk.m_2;
import com.google.android.gms.internal.consent_sdk.n_2;
import com.google.android.gms.internal.consent_sdk.o_2;
import com.google.android.gms.internal.consent_sdk.w2_2;
import com.tordelix.tzevaadom.Main;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable whose work is selected by {@code taskType}; the meaning of
 * target, payload and extra depends on that type.
 */
public final class MultiTaskRunnable implements Runnable {

    /**
     * Any value other than 0 to 6 and 8 to 10 falls to the default branch, which expects String key and value
     * in target and payload and an FcmTokenListener in extra.
     */
    public final int taskType;
    /**
     * Mutable and left null by the no-argument constructor; each branch of run() casts these
     * itself.
     */
    public Object target;
    public Object payload;
    public Object extra;

    public MultiTaskRunnable(int taskType, Object target, Object payload, Object extra) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Same as the first constructor with the parameters reordered, except that target must be
     * Serializable here.
     */
    public MultiTaskRunnable(Object extra, Serializable target, Object payload, int taskType) {
        this.taskType = taskType;
        this.extra = extra;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Yields type 4 with all three inputs null, so extra must be given a Handler before run(),
     * since case 4 posts through it.
     */
    public MultiTaskRunnable() {
        this.taskType = 4;
    }

    @Override
    public final void run() {
        switch(this.taskType) {

            // Records whether third-party cookies are accepted for the query's WebView, which is
            // false when no cookie manager is available. It then builds request options from that
            // bundle and passes them, with the listener in extra, to the loader.
            case 0: {
                WebViewQuery instanceTyped = (WebViewQuery) this.target;
                CookieManager manager = CookieManagerProvider.getCookieManager();
                boolean acceptsCookies = manager != null && manager.acceptThirdPartyCookies(instanceTyped.webView);
                // The caller's bundle is changed in place, so the caller also sees the added flag.
                Bundle bundleTyped = (Bundle) this.payload;
                bundleTyped.putBoolean("accept_3p_cookie", acceptsCookies);
                RequestBuilder builderTyped = (RequestBuilder) new RequestBuilder(1).addExtras(bundleTyped);
                RequestOptions startPerformanceOptions = new RequestOptions(builderTyped);
                LocationSettingsHolder.load(instanceTyped.context, startPerformanceOptions, (QueryInfoListener) this.extra);
                return;
            }
            // Works on a copy of the target's map, so the original is not changed here. It adds
            // the payload under "action", then each pair whose key and value are both non-empty,
            // and hands the merged copy back to the target. Later puts overwrite earlier ones:
            // payload "open" followed by the pair ("action", "close") leaves action=close.
            case 2: {
                po instanceTyped = (po) this.target;
                String str1 = (String) this.payload;
                ConcurrentHashMap<String, String> arrayListTyped = new ConcurrentHashMap<>(instanceTyped.a);
                String str2 = "action";
                // The key is a constant, so only an empty or null payload skips this put.
                if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str1)) {
                    arrayListTyped.put(str2, str1);
                }
                Pair<String, String>[] arr = (Pair<String, String>[]) this.extra;
                int i = 0;
                while (i < arr.length) {
                    Pair<String, String> pair = arr[i];
                    String type = (String) pair.first;
                    String value = (String) pair.second;
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) arrayListTyped.put(type, value);
                    i += 1;
                }
                instanceTyped.b(arrayListTyped);
                return;
            }
            // Lower-cases the action name and parses the payload as JSON arguments. An empty
            // payload gives an empty object, while unparsable text is logged and ends the task.
            // The action is then offered to the handlers in extra.
            case 8: {
                JSONObject object1;
                String actionType = (String) this.target;
                if (TextUtils.isEmpty(actionType)) {
                    Log.d("UserMessagingPlatform", "Error on action: empty action name");
                    return;
                }
                actionType = actionType.toLowerCase();
                String rawParams = (String) this.payload;
                if (TextUtils.isEmpty(rawParams)) {
                    object1 = new JSONObject();
                } else {
                    try {
                        object1 = new JSONObject(rawParams);
                    } catch (JSONException e) {
                        Log.d("UserMessagingPlatform", "Action[" + actionType + "]: failed to parse args: " + rawParams);
                        return;
                    }
                }
                Log.d("UserMessagingPlatform", "Action[" + actionType + "]: " + object1.toString());
                final com.google.android.gms.internal.consent_sdk.D_2[] runnables = (com.google.android.gms.internal.consent_sdk.D_2[]) this.extra;
                // Handlers are tried in order until one reports that it handled the action.
                for (final com.google.android.gms.internal.consent_sdk.D_2 runnable : runnables) {
                    // Each attempt runs on that handler's own executor while this thread blocks on
                    // get(), so handlers run one at a time. A failure or an interruption is logged
                    // and the next handler is tried.
                    FutureTask<Boolean> task = new FutureTask<Boolean>(new ActionCallable(4, runnable, actionType, object1));
                    Executor executor = runnable.a();
                    executor.execute(task);
                    try {
                        if (task.get().booleanValue()) break;
                    } catch (ExecutionException e) {
                        Log.d("UserMessagingPlatform", CommonHelpers.concat("Failed to run Action[", actionType, "]: "), e.getCause());
                    } catch (InterruptedException e) {
                        Log.d("UserMessagingPlatform", "Thread interrupted for Action[" + actionType + "]: ", e);
                    }
                }
                return;
            }
            // Posts the consent pair to the holder's handler first. Unless the response status is
            // 2, it then builds a form-loading provider graph from the cache's fields and posts a
            // load of the resulting form.
            case 9: {
                MainConsentPair mainConsentPair = (MainConsentPair) this.payload;
                h_2 hTyped = new h_2(2, mainConsentPair);
                b_2 holder = (b_2) this.target;
                Handler handler = (Handler) holder.b;
                handler.post(hTyped);
                NetworkResponse networkResponse = (NetworkResponse) this.extra;
                // Status 2 ends the task after the post, so no form is loaded.
                if (networkResponse.status == 2) return;
                n_2 busy = (n_2) holder.e;
                o_2 consentFormResources = (o_2) busy.b.get();
                // When the resources read here are null, the task logs and stops before building
                // anything.
                if (consentFormResources == null) {
                    Log.e("UserMessagingPlatform", "Failed to load and cache a form due to null consent form resources.");
                    return;
                }
                c_2 consentFormCache = (c_2) busy.a.c();
                b_2 aVar = consentFormCache.a;
                // This single provider instance is shared by the factory inside
                // formRequestProvider and by the data request factory.
                Z2_2 initialized = Z2_2.a(new e_2((w2_2) aVar.b, 2));
                w2_2 readyForFormRequestProvider = new w2_2(8, consentFormResources);
                w2_2 deviceIdProvider = new w2_2(7);
                m_2 formRequestProvider = new m_2(
                        initialized,
                        new ProviderFactory(
                                (w2_2) aVar.b,
                                initialized,
                                (Z2_2) aVar.f,
                                (f_2) aVar.i,
                                deviceIdProvider,
                                (Z2_2) aVar.c,
                                4
                        )
                );
                Z2_2 dataRequestProvider = Z2_2.a(
                        new FormDataFactory((w2_2) aVar.b, (Z2_2) aVar.d, initialized, (Z2_2) aVar.c, readyForFormRequestProvider, formRequestProvider, (Z2_2) aVar.g)
                );
                // The provider may only be bound once.
                if ((Z2_2) deviceIdProvider.j != null) {
                    throw new IllegalStateException();
                }
                // Wiring is done after construction because the graph is circular.
                // dataRequestProvider is built from formRequestProvider, whose factory already
                // holds deviceIdProvider.
                deviceIdProvider.j = dataRequestProvider;
                // The loader is resolved only after the binding above; its flag is set before it
                // is posted.
                k_2 loadForm = (k_2) deviceIdProvider.c();
                loadForm.m = true;
                C_2.a.post(new l_2(busy, 0, loadForm));
                return;
            }

            // Calls the callable on the current thread and posts its result to the consumer
            // through the Handler in extra. Any exception from call() is swallowed, so the
            // consumer then receives null.
            case 4: {
                Object result = null;
                try {
                    ResultCallable calleable = (ResultCallable) this.target;
                    result = calleable.call();
                } catch (Exception ignored) {}
                WD task = new WD((ResultConsumer) this.payload, 7, result);
                ((Handler) this.extra).post((Runnable) task);
                return;
            }

            case 10: {
                // Passes the payload string and the map in extra to the object the target holds,
                // and does nothing if none is set.
                Oc oc = (yh) ((Z_2) this.target).d;
                if (oc != null) oc.f((String) this.payload, (HashMap) this.extra);
                return;
            }

            // Sends one prewarm transaction carrying the package name, one request per item, and a
            // callback binder that wraps the listener. Each request's URI is built from the item's
            // id, path and query.
            case 6: {
                ArrayList<PrewarmItem> arrayList = (ArrayList<PrewarmItem>) this.payload;
                PrewarmListener callback = (PrewarmListener) this.extra;
                HsdpClient instance = (HsdpClient) this.target;
                try {
                    HsdpService aService = (HsdpService) instance.connection.service;
                    // Without a connected service, the task returns without sending or notifying
                    // anything.
                    if (aService == null) return;
                    Context context = instance.context;
                    String instanceTyped = context.getPackageName();
                    ArrayList<PrewarmRequest> serializableList = new ArrayList<>();
                    Iterator<PrewarmItem> iterator = arrayList.iterator();
                    while (iterator.hasNext()) {
                        PrewarmItem item = iterator.next();
                        String latitudeE7 = item.id;
                        String locationId = item.path;
                        String buildingId = item.query;
                        String uuid = UriBuilder.build(latitudeE7, locationId, buildingId).toString();
                        serializableList.add(new PrewarmRequest(latitudeE7, uuid, item.extras));
                    }
                    PrewarmCallback prewarmWeatherCallback = new PrewarmCallback(instance, callback);
                    HsdpServiceProxy proxy = (HsdpServiceProxy) aService;
                    // The fields are written as package name, then request list, then callback
                    // binder; the receiving side must read them in this same order.
                    Parcel parcel = proxy.obtainData();
                    parcel.writeString(instanceTyped);
                    parcel.writeTypedList(serializableList);
                    parcel.writeStrongBinder(prewarmWeatherCallback);
                    proxy.transact(parcel, 1);
                } catch (DeadObjectException e) {
                    Log.e("HsdpClientImpl", "hsdpService is dead", e);
                } catch (RemoteException e) {
                    Log.e("HsdpClientImpl", "Failed to call hsdpService.prewarm", e);
                }
                return;
            }

            // Looks up the cache entry keyed by whether third-party cookies are accepted. The key
            // is false unless the payload is a WebView that the cookie manager allows. A live
            // entry is delivered at once; otherwise the callback is queued under the same key.
            case 1: {
                CookieStateCache dTyped = (CookieStateCache) this.target;
                Object instanceObj = this.payload;
                boolean allowed = false;
                if (instanceObj instanceof WebView) {
                    CookieManager manager = CookieManagerProvider.getCookieManager();
                    if (manager != null && manager.acceptThirdPartyCookies((WebView) instanceObj)) allowed = true;
                }
                CachedEntry cacheObj = (CachedEntry) dTyped.entries.get(allowed);
                Pair callback = (Pair) this.extra;
                // An entry is live only while expiresAt is ahead of the wall clock; with expiresAt
                // 1000, time 999 delivers and time 1000 queues.
                if (cacheObj != null && cacheObj.expiresAt > System.currentTimeMillis()) {
                    dTyped.deliver(cacheObj, callback, true);
                    return;
                }
                List<Pair> queue = (List<Pair>) dTyped.pending.get(allowed);
                // Each key's queue list is created on first use and reused afterwards, so
                // callbacks accumulate in arrival order.
                if (queue == null) {
                    queue = new ArrayList<>();
                    dTyped.pending.put(allowed, queue);
                }
                queue.add(callback);
                return;
            }

            // Sends a session start carrying the bundle and the callback binder, but only when a
            // service is connected; otherwise nothing is sent.
            case 5: {
                Bundle bundleTyped = (Bundle) this.payload;
                HpoaClient instanceTyped = (HpoaClient) this.target;
                HpoaSessionCallback callback = (HpoaSessionCallback) this.extra;
                try {
                    HpoaConnection hpoaConnection = instanceTyped.connection;
                    HpoaServiceProxy aService = (HpoaServiceProxy) hpoaConnection.service;
                    if (aService != null) {
                        Parcel parcel = aService.obtainData();
                        // A 1 before the bundle is the usual parcel marker for a present
                        // parcelable, which the receiver checks before it reads the bundle.
                        parcel.writeInt(1);
                        bundleTyped.writeToParcel(parcel, 0);
                        parcel.writeStrongBinder(callback);
                        aService.transact(parcel, 1);
                    }
                } catch (RemoteException e) {
                    Log.e("HpoaClientImpl", "Failed to call hpoaService.startSession", e);
                }
                return;
            }

            case 3: {
                Context context = (Context) this.target;
                RequestOptions startPerformanceOptions = (RequestOptions) this.payload;
                // Only the options' params reach the new object, together with the context; the
                // callback from extra is supplied afterwards.
                Be be = new Be(context, 0, startPerformanceOptions.params);
                be.r((QueryCallback) this.extra);
                return;
            }

            // A new token task is made on every run, carrying the key from target, the value from
            // payload and the main object taken from the listener in extra.
            default: {
                Main main = ((FcmTokenListener) this.extra).main;
                FcmTokenTask fcmTokenAsync = new FcmTokenTask();
                fcmTokenAsync.key = (String) this.target;
                fcmTokenAsync.value = (String) this.payload;
                fcmTokenAsync.main = main;
                fcmTokenAsync.execute(new Void[0]);
            }
        }
    }
}
