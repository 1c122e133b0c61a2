/* Stand-in for a UMP consent SDK internal form-loading Runnable; the stand-in loads no form. */
package com.google.android.gms.internal.consent_sdk;

public final class l_2 implements Runnable {
    public final n_2 a;
    public final int b;
    public final k_2 c;

    public l_2(n_2 a, int b, k_2 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void run() {
    }
}
