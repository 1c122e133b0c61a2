/* Stand-in for the Mobile Ads SDK's internal ad-loader builder stub base. */
package app.ads.client;

import adconfig.AdClickCallback;
import adconfig.AdInfoCallback;

import com.google.android.gms.internal.ads.Hb;
import com.google.android.gms.internal.ads.Ib;
import com.google.android.gms.internal.ads.Ic;
import com.google.android.gms.internal.ads.Kb;
import com.google.android.gms.internal.ads.Mb;
import com.google.android.gms.internal.ads.Mc;
import com.google.android.gms.internal.ads.Ob;
import com.google.android.gms.internal.ads.Qb;
import com.google.android.gms.internal.ads.mb;

public abstract class AdManagerStubBase {
    public abstract void setRequestConfig(Ob requestDefaults, AdSizeParcel requestConfiguration);

    public abstract void initialize(String mediationVersion, Mb initializationCallback, Kb initializationAdapterCallback);

    public abstract void setAdLoadCallback(Hb adLoadCallback);

    public abstract void setMetadataListener(AdInfoCallback callback);

    public abstract void setAdListener(AdListener adListener);

    public abstract void setNativeAdListener(Mc callback);

    public abstract void setCustomRenderedAdListener(Ic callback);

    public abstract void setAdInspectorListener(Qb listener);

    public abstract void setRewardedAdListener(Ib listener);

    public abstract void setFullScreenContentCallback(FullScreenCallback callback);

    public abstract void setAdClickListener(AdClickCallback listener);

    public abstract AdManager createLightweightAdManager();

    public abstract void setDebugSettings(mb debugSettings);
}
