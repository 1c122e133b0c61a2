/* Stand-in for the Play overlay (HPOA) service proxy: one-way calls over binder. */
package app.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseBinderProxy;

public final class HpoaServiceProxy extends BaseBinderProxy {
    public HpoaServiceProxy(IBinder remote) {
        super(remote, "com.google.android.play.core.inline.protocol.IHpoaService", 1);
    }

    public void transact(Parcel data, int code) throws RemoteException {
        try {
            asBinder().transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
