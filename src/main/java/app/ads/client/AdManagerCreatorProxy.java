/*
 * Client-side binder proxy that asks a remote creator for an ad manager binder. createAdManager
 * fills a data parcel in a fixed order, runs transaction 2 with a reply, and hands back the strong
 * binder read from that reply.
 */
package app.ads.client;

import android.os.IBinder;
import android.os.Parcel;

import binder.BaseBinderProxy;

import com.google.android.gms.internal.ads.k8;
import com.google.android.gms.internal.ads.pd;

import wrapping.ObjectHandleBinder;

public final class AdManagerCreatorProxy extends BaseBinderProxy {
    public AdManagerCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdManagerCreator", 2);
    }

    public final IBinder createAdManager(ObjectHandleBinder iObjectWrapper, AdSizeParcel adSize, String str, pd adapterCreator, int i) {
        Parcel data = obtainData();
        k8.e(data, iObjectWrapper);
        k8.c(data, adSize);
        data.writeString(str);
        k8.e(data, adapterCreator);
        // A fixed int sits between adapterCreator and i, and the order of all six writes must
        // match what the receiving side reads.
        data.writeInt(262180000);
        data.writeInt(i);
        Parcel reply = transactWithReply(data, 2);
        IBinder readStrongBinder = reply.readStrongBinder();
        // The reply is recycled only after the binder has been read out of it, so nothing else
        // from the reply survives the call.
        reply.recycle();
        return readStrongBinder;
    }
}
