/* Stand-in for a Mobile Ads SDK internal callback (type only). */
package adconfig;

public interface AdClickCallback {
}
