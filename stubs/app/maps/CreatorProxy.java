/* Stand-in for the Maps SDK's internal creator proxy (its remote ICreator). */
package app.maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseBinderProxy;

public final class CreatorProxy extends BaseBinderProxy {
    public CreatorProxy(IBinder remote, String descriptor, int version) {
        super(remote, descriptor, version);
    }

    public Parcel obtainParcel() {
        return obtainData();
    }

    public void transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            asBinder().transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
