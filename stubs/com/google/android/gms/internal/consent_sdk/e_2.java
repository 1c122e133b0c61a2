/* Stand-in for a UMP consent SDK internal provider. */
package com.google.android.gms.internal.consent_sdk;

public final class e_2 {
    public final w2_2 a;
    public final int b;

    public e_2(w2_2 a, int b) {
        this.a = a;
        this.b = b;
    }
}
