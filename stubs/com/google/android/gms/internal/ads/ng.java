/* Stand-in for the Mobile Ads SDK's internal background executor. */
package com.google.android.gms.internal.ads;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public final class ng {
    public static final Executor a = AsyncTask.THREAD_POOL_EXECUTOR;
}
