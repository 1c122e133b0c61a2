/* Stand-in for the protobuf-lite enum verifiers inside the UMP consent SDK (values only). */
package com.google.android.gms.internal.consent_sdk;

public final class S_2 {
    public static final Object y = new Object();
    public static final Object z = new Object();
}
