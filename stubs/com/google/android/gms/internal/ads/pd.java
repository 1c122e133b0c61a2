/* Stand-in for a Mobile Ads SDK internal: the adapter creator interface (type only). */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface pd extends IInterface {
}
