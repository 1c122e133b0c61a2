/* Stand-in for the protobuf-lite message builder inside the UMP consent SDK. */
package com.google.android.gms.internal.consent_sdk;

public final class H0_2 {
    public final o2_2 a;

    public H0_2(o2_2 a) {
        this.a = a;
    }
}
