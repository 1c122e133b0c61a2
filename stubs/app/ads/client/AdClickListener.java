/* Stand-in for a Mobile Ads SDK internal listener interface (type only). */
package app.ads.client;

public interface AdClickListener {
}
