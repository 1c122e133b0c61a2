/* Stand-in for a UMP consent SDK internal provider: j is its bound delegate, c() its value. */
package com.google.android.gms.internal.consent_sdk;

public final class w2_2 {
    public final int a;
    public final Object b;
    public Object j;

    public w2_2(int a) {
        this(a, null);
    }

    public w2_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    public Object c() {
        return j instanceof Z2_2 ? ((Z2_2) j).c() : b;
    }
}
