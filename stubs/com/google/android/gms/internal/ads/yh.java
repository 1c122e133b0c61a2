/* Stand-in for a Mobile Ads SDK internal event listener; the stand-in drops the events. */
package com.google.android.gms.internal.ads;

import java.util.HashMap;

public class yh implements Oc {
    @Override
    public void f(String name, HashMap params) {
    }
}
