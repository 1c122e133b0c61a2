/* Stand-in for a UMP consent SDK internal provider (type only). */
package com.google.android.gms.internal.consent_sdk;

public final class f_2 {
}
