/*
 * Implements SessionService over an IBinder: each call packs its arguments into a parcel from V0
 * and passes it to C1 with a per-method code, prewarm 1, endSession 2 and open 3.
 */
package app.ipc.proxy;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.k8;

import java.util.List;

public final class SessionProxy extends a2.a_2 implements SessionService {
    @Override
    public final void endSession(W1.a_2 context, String packageName) {
        Parcel parcel = V0();
        k8.e(parcel, context);
        parcel.writeString(packageName);
        C1(parcel, 2);
    }

    @Override
    public final void open(W1.a_2 context, String packageName, String presetPackageName, Bundle bundle, boolean flag, CompletionCallback completionCallback) {
        // The write order forms the wire layout: context, both package strings, bundle, flag as 1
        // or 0, then callback. Reordering breaks the reader.
        Parcel parcel = V0();
        k8.e(parcel, context);
        parcel.writeString(packageName);
        parcel.writeString(presetPackageName);
        k8.c(parcel, bundle);
        parcel.writeInt(flag ? 1 : 0);
        k8.e(parcel, completionCallback);
        C1(parcel, 3);
    }

    @Override
    public final void prewarm(W1.a_2 context, List packages, ProgressCallback progressCallback) {
        Parcel parcel = V0();
        k8.e(parcel, context);
        // Written as a typed list, so each element must be Parcelable.
        parcel.writeTypedList(packages);
        k8.e(parcel, progressCallback);
        C1(parcel, 1);
    }

    public SessionProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
