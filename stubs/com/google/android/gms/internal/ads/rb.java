/* Stand-in for a Mobile Ads SDK internal: a mediation adapter type (type only). */
package com.google.android.gms.internal.ads;

public interface rb {
}

