/*
 * Binder proxy implementing AdPreloader. Each method packs its single argument into a fresh data
 * parcel and sends it with transactAndRecycle. Neither method reads a reply.
 */
package app.ads.client;

import android.os.IBinder;
import android.os.Parcel;

import binder.BaseBinderProxy;

import com.google.android.gms.internal.ads.k8;
import com.google.android.gms.internal.ads.nd;

public final class AdPreloaderProxy extends BaseBinderProxy implements AdPreloader {
    public AdPreloaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdPreloader", 2);
    }

    @Override // app.ads.client.AdPreloader
    public final void setPreloadLimit(int preloadLimit) {
        // The limit travels as one int under transaction code 18.
        Parcel data = obtainData();
        data.writeInt(preloadLimit);
        transactAndRecycle(data, 18);
    }

    @Override // app.ads.client.AdPreloader
    public final void preloadAd(nd adPreloaderRequestParcel) {
        Parcel data = obtainData();
        // The request object goes to k8.e together with the parcel before being sent as
        // transaction 8.
        k8.e(data, adPreloaderRequestParcel);
        transactAndRecycle(data, 8);
    }
}
