/* Stand-in for a Mobile Ads SDK internal query-info callback (type only). */
package app.callbacks;

public interface QueryCallback {
}
