/* Stand-in for the Mobile Ads SDK's internal ad loader stub base. */
package app.ads.client;

public abstract class AdManagerBase implements AdManager {
    public abstract String getAdapterClassName();

    public abstract String getAdapterVersion();

    public abstract void handleLoadFailure(AdRequestInfo adRequest, int requestType);
}
