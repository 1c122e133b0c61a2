/* Stand-in for the Mobile Ads SDK's internal settings-manager stub base. */
package app.ads.client;

import com.google.android.gms.internal.ads.Gc;
import com.google.android.gms.internal.ads.pd;

import java.util.List;

import wrapping.ObjectHandle;

public abstract class MobileAdsSettingsBase {
    public abstract void setAppVolume(float volume);

    public abstract float getAppVolume();

    public abstract void setAppMuted(boolean muted);

    public abstract boolean isAppMuted();

    public abstract void setPluginVersion(String versionString);

    public abstract void setRequestConfiguration(IntPairParcelable requestConfiguration);

    public abstract void initialize();

    public abstract void setInitializationListener(Gc callback);

    public abstract void reportInitFailure();

    public abstract void setPublisherId(String publisherId);

    public abstract void disableMediationInit();

    public abstract void setInitListener(AdapterInitListener initListener);

    public abstract List getAdapterStatuses();

    public abstract void setMuted(boolean muted);

    public abstract void setUserAgent(String userAgent);

    public abstract void setNativeAdCallback(pd adCallback);

    public abstract String getVersionString();

    public abstract void openDebugMenu(ObjectHandle signal, String appId);

    public abstract void showAdInspector(ObjectHandle context, String applicationId);
}
