/* Stand-in for the UMP consent SDK's internal provider holder: c() returns what it holds. */
package com.google.android.gms.internal.consent_sdk;

public final class Z2_2 {
    private final Object value;

    public Z2_2(Object value) {
        this.value = value;
    }

    public static Z2_2 a(Object provider) {
        return provider instanceof Z2_2 ? (Z2_2) provider : new Z2_2(provider);
    }

    public Object c() {
        return value;
    }
}
