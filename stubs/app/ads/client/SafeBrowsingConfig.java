/* Stand-in for a Mobile Ads SDK internal type (type only). */
package app.ads.client;

public interface SafeBrowsingConfig {
}
