/*
 * Binder proxy bound to the preloader-creator descriptor; it adds no calls, so only behavior from
 * the base class applies.
 */
package app.ads.client;

import android.os.IBinder;

import binder.BaseBinderProxy;

public final class AdPreloaderCreatorProxy extends BaseBinderProxy {
    public AdPreloaderCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdPreloaderCreator", 2);
    }
}
