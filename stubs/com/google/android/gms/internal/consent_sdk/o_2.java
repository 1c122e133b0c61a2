/* Stand-in for a UMP consent SDK internal (consent form resources; type only). */
package com.google.android.gms.internal.consent_sdk;

public final class o_2 {
}
