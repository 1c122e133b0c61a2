/* Stand-in for a Mobile Ads SDK internal: a request-defaults type (type only). */
package com.google.android.gms.internal.ads;

public interface Ob {
}

