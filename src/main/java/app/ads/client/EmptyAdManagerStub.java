/*
 * Inert implementation of AdManagerStubBase. Every setter discards its argument except
 * setAdListener, which stores the listener in the public adListener field.
 * createLightweightAdManager returns a LightweightAdManager that keeps a reference to this stub in
 * its stub field. The stored listener is the only state the class holds.
 */
package app.ads.client;

import adconfig.AdClickCallback;
import adconfig.AdInfoCallback;

import com.google.android.gms.internal.ads.Hb;
import com.google.android.gms.internal.ads.Ib;
import com.google.android.gms.internal.ads.Ic;
import com.google.android.gms.internal.ads.Kb;
import com.google.android.gms.internal.ads.Mb;
import com.google.android.gms.internal.ads.Mc;
import com.google.android.gms.internal.ads.Ob;
import com.google.android.gms.internal.ads.Qb;
import com.google.android.gms.internal.ads.mb;

public final class EmptyAdManagerStub extends AdManagerStubBase {
    /**
     * Holds the last listener passed to setAdListener. It is null until that call, and each later
     * call replaces it.
     */
    public AdListener adListener;

    @Override // app.ads.client.AdManagerStubBase
    public final void setRequestConfig(Ob requestDefaults, AdSizeParcel requestConfiguration) {
    }

    @Override // app.ads.client.AdManagerStubBase
    public final void initialize(String mediationVersion, Mb initializationCallback, Kb initializationAdapterCallback) {
    }

    @Override // app.ads.client.AdManagerStubBase
    public final void setAdLoadCallback(Hb adLoadCallback) {
    }

    @Override // app.ads.client.AdManagerStubBase
    public final void setMetadataListener(AdInfoCallback retrieveAdInfoCallback) {
    }

    @Override // app.ads.client.AdManagerStubBase
    public final void setAdListener(AdListener adListener) {
        // Overwrites without any check, so passing null clears the listener.
        this.adListener = adListener;
    }

    @Override // app.ads.client.AdManagerStubBase
    public final void setNativeAdListener(Mc nativeAdLoadedCallback) {
    }

    @Override // app.ads.client.AdManagerStubBase
    public final void setCustomRenderedAdListener(Ic customRenderedAdLoadedCallback) {
    }

    @Override // app.ads.client.AdManagerStubBase
    public final void setAdInspectorListener(Qb adInspectorListener) {
    }

    @Override // app.ads.client.AdManagerStubBase
    public final void setRewardedAdListener(Ib rewardedAdListener) {
    }

    @Override // app.ads.client.AdManagerStubBase
    public final void setFullScreenContentCallback(FullScreenCallback fullScreenContentCallback) {
    }

    @Override // app.ads.client.AdManagerStubBase
    public final void setAdClickListener(AdClickCallback adClickListener) {
    }

    @Override // app.ads.client.AdManagerStubBase
    public final AdManager createLightweightAdManager() {
        // Each call builds a new manager rather than returning a cached one. The
        // LightweightAdManager constructor rejects a null stub, and this argument is never null.
        return new LightweightAdManager(this);
    }

    @Override // app.ads.client.AdManagerStubBase
    public final void setDebugSettings(mb debugSettingsManager) {
    }
}
