/* Stand-in for a UMP consent SDK internal holding the main-thread Handler. */
package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;
import android.os.Looper;

public final class C_2 {
    public static final Handler a = new Handler(Looper.getMainLooper());
}
