/*
 * Inert implementation of MobileAdsSettingsBase that reports default values and ignores
 * configuration calls. Its only state is initListener, which setInitializationListener stores.
 * reportInitFailure logs a warning and posts ReportTask type 1 to the main handler. That task
 * later passes an empty list to initListener.Z2 if a listener is set. Because the field is read
 * when the task runs, a listener set before then is still reached.
 */
package app.ads.client;

import adsutil.AdsLog;
import adsutil.MainThread;

import com.google.android.gms.internal.ads.Gc;
import com.google.android.gms.internal.ads.pd;

import java.util.Collections;
import java.util.List;

import wrapping.ObjectHandle;

public final class EmptyMobileAdsSettings extends MobileAdsSettingsBase {
    public Gc initListener;

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void setAppVolume(float volume) {
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final float getAppVolume() {
        // Reports full volume, 1.0, whatever setAppVolume received.
        return 1.0f;
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void setAppMuted(boolean muted) {
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final boolean isAppMuted() {
        // Always reports not muted, since setAppMuted keeps nothing.
        return false;
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void setPluginVersion(String versionString) {
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void setRequestConfiguration(IntPairParcelable requestConfiguration) {
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void initialize() {
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void setInitializationListener(Gc initializationCompleteCallback) {
        // Replaces any earlier listener; null means the failure task will notify nobody.
        this.initListener = initializationCompleteCallback;
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void reportInitFailure() {
        AdsLog.warn("The initialization is not processed because MobileAdsSettingsManager is not created successfully.");
        // Posted to the main handler, so the listener is called only after this method has
        // returned. Each call queues another notification.
        MainThread.handler.post(new ReportTask(1, this));
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void setPublisherId(String publisherId) {
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void disableMediationInit() {
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void setInitListener(AdapterInitListener initListener) {
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final List getAdapterStatuses() {
        // Returns an immutable empty list, so callers must not add to it.
        return Collections.emptyList();
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void setMuted(boolean muted) {
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void setUserAgent(String userAgent) {
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void setNativeAdCallback(pd adCallback) {
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final String getVersionString() {
        // Returns an empty string, not null.
        return "";
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void openDebugMenu(ObjectHandle openDebugMenuSignal, String appId) {
    }

    @Override // app.ads.client.MobileAdsSettingsBase
    public final void showAdInspector(ObjectHandle context, String gmaApplicationId) {
    }
}
