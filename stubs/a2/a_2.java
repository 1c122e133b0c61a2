/*
 * Stand-in for the Play services binder-proxy base under the name the app/ipc proxies use: V0
 * starts a call, C1 makes it and waits, S1 makes it one-way (the work itself is binder.BaseBinderProxy's).
 */
package a2;

import android.os.IBinder;
import android.os.Parcel;

import binder.BaseBinderProxy;

public class a_2 extends BaseBinderProxy {

    public a_2(IBinder remote, String descriptor, int version) {
        super(remote, descriptor, version);
    }

    public final Parcel V0() {
        return obtainData();
    }

    public final void C1(Parcel data, int code) {
        transactAndRecycle(data, code);
    }

    public final void S1(Parcel data, int code) {
        transactOneWay(data, code);
    }
}
