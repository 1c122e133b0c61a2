/* Stand-in for a Mobile Ads SDK internal: an ad-inspector listener interface (type only). */
package com.google.android.gms.internal.ads;

public interface Qb {
}

