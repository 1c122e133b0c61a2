/*
 * AdManagerBase implementation that cannot load ads. loadAd hands off to handleLoadFailure with
 * request type 1. handleLoadFailure logs a warning and posts a DispatchRunnable built from this
 * manager to the main handler. The manager keeps the EmptyAdManagerStub it was built from, and
 * that stub must be non-null.
 */
package app.ads.client;

import adsutil.AdsLog;
import adsutil.MainThread;
import app.listeners.DispatchRunnable;

import java.util.Objects;

public final class LightweightAdManager extends AdManagerBase {
    public final EmptyAdManagerStub stub;

    public LightweightAdManager(EmptyAdManagerStub stub) {
        // A null stub fails here with NullPointerException rather than later.
        this.stub = (EmptyAdManagerStub) Objects.requireNonNull(stub);
    }

    @Override // app.ads.client.AdManagerBase
    public final void loadAd(AdRequestInfo adRequest) {
        // Every load is routed straight to the failure path; no request is made.
        handleLoadFailure(adRequest, 1);
    }

    @Override // app.ads.client.AdManagerBase
    public final String getAdapterClassName() {
        return null;
    }

    @Override // app.ads.client.AdManagerBase
    public final String getAdapterVersion() {
        return null;
    }

    @Override // app.ads.client.AdManagerBase
    public final boolean isReady() {
        return false;
    }

    @Override // app.ads.client.AdManagerBase
    public final void handleLoadFailure(AdRequestInfo adRequest, int requestType) {
        AdsLog.warn("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        MainThread.handler.post(new DispatchRunnable(this));
    }
}
