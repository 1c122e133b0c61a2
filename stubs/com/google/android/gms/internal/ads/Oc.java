/* Stand-in for a Mobile Ads SDK internal event listener. */
package com.google.android.gms.internal.ads;

import java.util.HashMap;

public interface Oc {
    void f(String name, HashMap params);
}
