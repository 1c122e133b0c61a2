/* Stand-in for the Mobile Ads SDK's internal rewarded-ad stub base. */
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import app.ads.client.AdMetadata;
import app.ads.client.AdPaidEventListener;
import app.ads.client.AdRequestInfo;
import app.ads.client.RewardCallback;

import wrapping.ObjectHandle;

public abstract class jf {
    public abstract void p1(tf callback);

    public abstract boolean e();

    public abstract void G2(RewardCallback callback);

    public abstract AdMetadata i();

    public abstract long p();

    public abstract String l();

    public abstract void p2(AdRequestInfo params, sf listener);

    public abstract Bundle d();

    public abstract void n2(ObjectHandle view);

    public abstract void x1(AdRequestInfo params, sf listener);

    public abstract hf j();

    public abstract String n();

    public abstract void X2(boolean isImmersive);

    public abstract void N3(of listener);

    public abstract void A2(wf listener);

    public abstract void O(long interval);

    public abstract void t3(ObjectHandle view, boolean debugMode);

    public abstract void R1(AdPaidEventListener callback);
}
