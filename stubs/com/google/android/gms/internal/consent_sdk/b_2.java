/*
 * Stand-in for the UMP consent SDK's internal per-process component. Field h provides the one
 * ConsentInformation (W0_2); b is the main-thread Handler; the other fields are internal parts
 * the stand-in leaves empty.
 */
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class b_2 {
    private static b_2 instance;

    public final Object b = new Handler(Looper.getMainLooper());
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public final Object h = new Z2_2(new W0_2());
    public Object i;

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }
}
