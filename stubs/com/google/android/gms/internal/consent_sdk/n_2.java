/* Stand-in for a UMP consent SDK internal (consent form cache state). */
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.atomic.AtomicReference;

public final class n_2 {
    public Z2_2 a;
    public final AtomicReference b = new AtomicReference();
}
