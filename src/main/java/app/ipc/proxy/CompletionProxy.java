/*
 * Implements CompletionCallback over an IBinder: each method writes its Bundle with k8.c into a
 * parcel from V0 and passes it to C1 with a fixed code.
 */
package app.ipc.proxy;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.k8;

/**
 * The codes are onComplete 1, onFailure 2 and onResult 3, and must match the receiving side.
 */
public final class CompletionProxy extends a2.a_2 implements CompletionCallback {
    @Override
    public final void onResult(Bundle results) {
        Parcel parcel = V0();
        k8.c(parcel, results);
        C1(parcel, 3);
    }

    @Override
    public final void onComplete(Bundle result) {
        Parcel parcel = V0();
        k8.c(parcel, result);
        C1(parcel, 1);
    }

    @Override
    public final void onFailure(Bundle result) {
        Parcel parcel = V0();
        k8.c(parcel, result);
        C1(parcel, 2);
    }

    /**
     * All three arguments go unchanged to the superclass.
     */
    public CompletionProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
