/* Stand-in for a Mobile Ads SDK internal: a native-ad loaded callback interface (type only). */
package com.google.android.gms.internal.ads;

public interface Mc {
}

