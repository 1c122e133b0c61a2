/* Stand-in for the protobuf-lite raw message info inside the UMP consent SDK. */
package com.google.android.gms.internal.consent_sdk;

public final class I2_2 {
    public final o2_2 a;
    public final String b;
    public final Object[] c;

    public I2_2(o2_2 a, String b, Object[] c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
