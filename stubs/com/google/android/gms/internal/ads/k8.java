/*
 * Stand-in for the Mobile Ads SDK's internal parcel codec: a parcelable travels as a presence
 * flag (1 or 0) and its contents, an interface as its binder.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class k8 {
    public static final ClassLoader a = k8.class.getClassLoader();

    private k8() {
    }

    public static Object b(Parcel parcel, Parcelable.Creator creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void c(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        value.writeToParcel(parcel, 0);
    }

    public static void e(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void f(Parcel parcel) {
    }
}
