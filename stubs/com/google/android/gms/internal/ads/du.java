/* Stand-in for a Mobile Ads SDK internal JSON holder. */
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public final class du {
    public JSONObject d = new JSONObject();
}
