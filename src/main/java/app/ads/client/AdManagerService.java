/*
 * Declares the binder-facing contract for one ad manager. It covers listener registration (ad, app
 * event, click, metadata, paid event, full-screen, custom-rendered), size and option setters, and
 * the lifecycle calls load, show, pause, resume, stopLoading, destroy and cleanup. It also has
 * queries for state, ids, extras and adapter details. Only declarations appear here.
 * EmptyAdService in this package has methods with the same names and answers every query with
 * null, false, zero or an empty Bundle.
 */
package app.ads.client;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.internal.ads.Q8;
import com.google.android.gms.internal.ads.af;
import com.google.android.gms.internal.ads.sa;

import wrapping.ObjectHandle;

public interface AdManagerService extends IInterface {
    void setAdListener(AdListener adListener);

    void refreshAd();

    void setAppEventListener(AppEventListener appEventListener);

    boolean isInitialized();

    boolean isLoading();

    void showAd();

    void setOnCustomRenderedAdListener(sa onCustomRenderedAdListener);

    void pause();

    AdSizeParcel getAdSize();

    void setOnPaidEventListener(AdPaidEventListener onPaidEventListener);

    String getAdapterClassName();

    void setAdClickListener(AdClickListener adClickListener);

    AdMetadata getAdMetadata();

    void setMuted(boolean muted);

    void setAdMetadataListener(AdMetadataListener adMetadataListener);

    void setVideoOptions(af videoOptions);

    void resume();

    void setManualImpressionsEnabled(boolean enabled);

    void setNativeAdOptions(Q8 nativeAdOptions);

    void setViewWrapper(ObjectHandle wrapper);

    void setUserAgent(String userAgent);

    void stopLoading();

    /**
     * In EmptyAdService the method of this name ignores both arguments, so its callback is never
     * invoked there.
     */
    void loadAdWithListener(AdRequestInfo adRequest, AdLoadCallback interstitialAdLoadCallback);

    AdVideoController getVideoController();

    void setAdSize(AdSizeParcel adSize);

    void destroy();

    void setSafeBrowsing(SafeBrowsingConfig safeBrowsingConfig);

    void recordImpression();

    void setRefreshInterval(long refreshInterval);

    void setFullScreenContentCallback(FullScreenCallback callback);

    void cleanup();

    void onResume();

    long getRequestId();

    /**
     * EmptyAdService's loadAd returns false and reports failure later, through a posted task,
     * rather than inside this call.
     */
    boolean loadAd(AdRequestInfo adRequest);

    boolean isReady();

    void setAdLoaderOptions(AdLoaderOptions adLoaderOptions);

    AppEventListener getAppEventListener();

    ObjectHandle getWrappedView();

    Bundle getExtras();

    String getAdUnitId();

    void onPause();

    AdListener getAdListener();

    String getAdapterVersion();
}
