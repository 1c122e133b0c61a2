/* Stand-in for a Mobile Ads SDK internal: the native-ad media delegate (accepts a media view or not). */
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import wrapping.ObjectHandle;

public interface Fb {
    boolean f2(ObjectHandle view) throws RemoteException;

    boolean k0(ObjectHandle view) throws RemoteException;
}
