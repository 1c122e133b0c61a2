/* Stand-in for a Mobile Ads SDK internal callback interface (type only). */
package app.ads.client;

public interface FullScreenCallback {
}
