/* Stand-in for a Mobile Ads SDK internal: the preload request passed over binder (type only). */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface nd extends IInterface {
}
