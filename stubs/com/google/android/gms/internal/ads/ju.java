/* Stand-in for a Mobile Ads SDK internal ad request holder. */
package com.google.android.gms.internal.ads;

import app.ads.client.AdRequestInfo;

public final class ju {
    public boolean s;
    public AdRequestInfo d;
}
