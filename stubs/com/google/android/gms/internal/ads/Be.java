/* Stand-in for a Mobile Ads SDK internal query-info generator; the stand-in generates none. */
package com.google.android.gms.internal.ads;

import android.content.Context;

import app.callbacks.QueryCallback;

public final class Be {
    public final Context context;
    public final int kind;
    public final Object params;

    public Be(Context context, int kind, Object params) {
        this.context = context;
        this.kind = kind;
        this.params = params;
    }

    public void r(QueryCallback callback) {
    }
}
