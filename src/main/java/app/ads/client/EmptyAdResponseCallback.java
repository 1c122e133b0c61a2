/*
 * Inert jf subclass that answers every query with an empty or fixed value and drops every
 * listener. Its two request methods, p2 and x1, log a warning and then post ReportTask type 2 to
 * the main handler. When that task runs, it calls x(1) on the given sf listener if the listener is
 * not null. The listener therefore hears the outcome later on the main thread, never inside the
 * call itself.
 */
package app.ads.client;

import android.os.Bundle;

import adsutil.AdsLog;
import adsutil.MainThread;

import com.google.android.gms.internal.ads.hf;
import com.google.android.gms.internal.ads.jf;
import com.google.android.gms.internal.ads.of;
import com.google.android.gms.internal.ads.sf;
import com.google.android.gms.internal.ads.tf;
import com.google.android.gms.internal.ads.wf;

import wrapping.ObjectHandle;

public final class EmptyAdResponseCallback extends jf {
    @Override
    public final void p1(tf callback) {
    }

    @Override
    public final boolean e() {
        return false;
    }

    @Override
    public final void G2(RewardCallback callback) {
    }

    @Override
    public final AdMetadata i() {
        return null;
    }

    @Override
    public final long p() {
        // Returns zero regardless of any earlier calls.
        return 0L;
    }

    @Override
    public final String l() {
        // Returns an empty string, unlike n(), which returns null.
        return "";
    }

    @Override
    public final void p2(AdRequestInfo params, sf listener) {
        // The warning is logged on every call, and the listener is called only after this method
        // has returned.
        AdsLog.warn("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        MainThread.handler.post(new ReportTask(2, listener));
    }

    @Override
    public final Bundle d() {
        // Returns a new empty Bundle on each call rather than null, so callers can read it
        // directly.
        return new Bundle();
    }

    @Override
    public final void n2(ObjectHandle view) {
    }

    @Override
    public final void x1(AdRequestInfo params, sf listener) {
        AdsLog.warn("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // Same path as p2: each call posts its own task, so two calls notify the listener twice.
        MainThread.handler.post(new ReportTask(2, listener));
    }

    @Override
    public final hf j() {
        return null;
    }

    @Override
    public final String n() {
        return null;
    }

    @Override
    public final void X2(boolean isImmersive) {
    }

    @Override
    public final void N3(of listener) {
    }

    @Override
    public final void A2(wf listener) {
    }

    @Override
    public final void O(long adRefreshInterval) {
    }

    @Override
    public final void t3(ObjectHandle underlyingWebView, boolean debugMode) {
    }

    @Override
    public final void R1(AdPaidEventListener callback) {
    }
}
