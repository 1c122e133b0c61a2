/* Stand-in for the Mobile Ads SDK's internal paid-event listener proxy. */
package app.ads.client;

import android.os.IBinder;

import binder.BaseBinderProxy;

public final class PaidEventListenerProxy extends BaseBinderProxy implements AdPaidEventListener {
    public PaidEventListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IOnPaidEventListener", 2);
    }

    @Override
    public boolean isPaidEventEnabled() {
        return false;
    }

    /**
     * Sends nothing over the binder, unlike the real proxy.
     */
    @Override
    public void onPaidEvent(PaidEventInfo paidEvent) {
    }
}
