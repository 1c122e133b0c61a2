/* Stand-in for the Mobile Ads SDK's internal ad loader interface. */
package app.ads.client;

public interface AdManager {
    void loadAd(AdRequestInfo adRequest);

    boolean isReady();
}
