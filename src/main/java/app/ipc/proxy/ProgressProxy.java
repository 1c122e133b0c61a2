/*
 * Implements ProgressCallback over an IBinder, writing each Bundle with k8.c and passing the
 * parcel to S1 rather than C1.
 */
package app.ipc.proxy;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.k8;

/**
 * The codes are onProgress 1 and onResult 2.
 */
public final class ProgressProxy extends a2.a_2 implements ProgressCallback {
    @Override
    public final void onResult(Bundle results) {
        Parcel parcel = V0();
        k8.c(parcel, results);
        S1(parcel, 2);
    }

    @Override
    public final void onProgress(Bundle result) {
        Parcel parcel = V0();
        k8.c(parcel, result);
        S1(parcel, 1);
    }

    public ProgressProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
