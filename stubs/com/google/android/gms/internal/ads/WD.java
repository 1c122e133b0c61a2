/* Stand-in for a Mobile Ads SDK internal Runnable that hands a result to its consumer. */
package com.google.android.gms.internal.ads;

import app.async.ResultConsumer;

public final class WD implements Runnable {
    public final ResultConsumer consumer;
    public final int kind;
    public final Object result;

    public WD(ResultConsumer consumer, int kind, Object result) {
        this.consumer = consumer;
        this.kind = kind;
        this.result = result;
    }

    @Override
    public void run() {
        consumer.accept(result);
    }
}
