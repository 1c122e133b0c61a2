/* Stand-in for a Mobile Ads SDK internal: an initialization callback interface (type only). */
package com.google.android.gms.internal.ads;

public interface Mb {
}

