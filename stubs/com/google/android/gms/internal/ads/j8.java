/* Stand-in for the Mobile Ads SDK's internal binder stub base: R3 handles one transaction. */
package com.google.android.gms.internal.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class j8 extends Binder implements IInterface {
    public j8(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract boolean R3(int code, Parcel data, Parcel reply) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return R3(code, data, reply) || super.onTransact(code, data, reply, flags);
    }
}
