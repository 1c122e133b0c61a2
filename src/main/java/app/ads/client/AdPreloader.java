/*
 * Contract for preloading ads: submit one preload request, or set a cap on how many are preloaded.
 */
package app.ads.client;

import android.os.IInterface;

import com.google.android.gms.internal.ads.nd;

public interface AdPreloader extends IInterface {
    void preloadAd(nd adPreloaderRequestParcel);

    void setPreloadLimit(int preloadLimit);
}
