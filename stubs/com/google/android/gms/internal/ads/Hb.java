/* Stand-in for a Mobile Ads SDK internal: an ad-loader callback interface (type only). */
package com.google.android.gms.internal.ads;

public interface Hb {
}

