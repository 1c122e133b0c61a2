/*
 * Inert implementation of AdServiceStubBase. Almost every method ignores its arguments and returns
 * false, zero, null or a fresh empty Bundle. The one stored piece of state is adListener, which
 * setAdListener writes and ReportTask type 0 reads. loadAd is the only method with an effect: it
 * logs a warning, posts a ReportTask built from this service to the main handler, and returns
 * false. When that task runs, it calls onAdFailedToLoad(1) on whatever adListener holds at that
 * moment. A listener set after loadAd but before the task runs is still notified.
 */
package app.ads.client;

import android.os.Bundle;

import adsutil.AdsLog;
import adsutil.MainThread;

import com.google.android.gms.internal.ads.Q8;
import com.google.android.gms.internal.ads.af;
import com.google.android.gms.internal.ads.sa;

import wrapping.ObjectHandle;

public final class EmptyAdService extends AdServiceStubBase {
    /**
     * Written only by setAdListener and read by ReportTask type 0 on the main thread, which skips
     * notification when it is null. getAdListener does not expose it.
     */
    public AdListener adListener;

    @Override // app.ads.client.AdServiceStubBase
    public final void showAd() {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void pause() {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setOnPaidEventListener(AdPaidEventListener onPaidEventListener) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final boolean isLoading() {
        // Nothing ever loads, so this stays false.
        return false;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void resume() {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setAdSize(AdSizeParcel adSize) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void refreshAd() {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final AdListener getAdListener() {
        // Returns null even after setAdListener has stored a listener; the stored value can be
        // reached only through the field.
        return null;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setAdListener(AdListener adListener) {
        // There is no null check, and passing null makes a later failure callback silent.
        this.adListener = adListener;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final AppEventListener getAppEventListener() {
        return null;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setOnCustomRenderedAdListener(sa onCustomRenderedAdListener) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setAdClickListener(AdClickListener adClickListener) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final AdMetadata getAdMetadata() {
        // No metadata is ever produced, so the result is null.
        return null;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setAdLoaderOptions(AdLoaderOptions adLoaderOptions) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setMuted(boolean muted) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setAdMetadataListener(AdMetadataListener adMetadataListener) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setVideoOptions(af videoOptionsParcel) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final Bundle getExtras() {
        // Returns a new empty Bundle per call, so callers get an object no other caller holds.
        return new Bundle();
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void onResume() {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setManualImpressionsEnabled(boolean manualImpressionsEnabled) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setNativeAdOptions(Q8 newAdOptionsParcel) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setViewWrapper(ObjectHandle wrapper) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final boolean isReady() {
        // Always false, because loadAd never produces an ad.
        return false;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void cleanup() {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setUserAgent(String userAgent) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void destroy() {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void recordImpression() {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setAppEventListener(AppEventListener appEventListener) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setSafeBrowsing(SafeBrowsingConfig safeBrowsingConfig) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setFullScreenContentCallback(FullScreenCallback fullScreenContentCallback) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void onPause() {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final boolean isInitialized() {
        // Reports not initialized no matter which calls came before.
        return false;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void setRefreshInterval(long intervalMillis) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final AdVideoController getVideoController() {
        // Null, so callers that need video control must handle its absence.
        return null;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final ObjectHandle getWrappedView() {
        return null;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final AdSizeParcel getAdSize() {
        // No size is kept, so this returns null even after setAdSize.
        return null;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void stopLoading() {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final long getRequestId() {
        // Zero for every call; no request ids are issued.
        return 0L;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final String getAdUnitId() {
        return null;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final boolean loadAd(AdRequestInfo adRequestParcel) {
        // The warning is logged on every load attempt, and repeated calls each schedule their own
        // failure task.
        AdsLog.warn("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // Posting instead of calling directly means the listener is notified after loadAd returns,
        // on the main handler's thread. The ReportTask(EmptyAdService) constructor rejects null
        // and selects type 0.
        MainThread.handler.post(new ReportTask(this));
        // Returns false before the failure callback has run.
        return false;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final void loadAdWithListener(AdRequestInfo adRequestParcel, AdLoadCallback callback) {
    }

    @Override // app.ads.client.AdServiceStubBase
    public final String getAdapterVersion() {
        return null;
    }

    @Override // app.ads.client.AdServiceStubBase
    public final String getAdapterClassName() {
        return null;
    }
}
