/*
 * Binder proxy that forwards onAppEvent to another process. The name and then the info go into one
 * parcel sent as transaction 1, and no reply is read.
 */
package app.ads.client;

import android.os.IBinder;
import android.os.Parcel;

import binder.BaseBinderProxy;

public final class AppEventListenerProxy extends BaseBinderProxy implements AppEventListener {
    public AppEventListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAppEventListener", 2);
    }

    @Override // app.ads.client.AppEventListener
    public final void onAppEvent(String name, String info) {
        Parcel data = obtainData();
        // Keep name before info, because the receiver reads the strings in sequence.
        data.writeString(name);
        data.writeString(info);
        transactAndRecycle(data, 1);
    }
}
