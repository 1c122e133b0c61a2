/* Stand-in for a Mobile Ads SDK internal query-info listener (type only). */
package app.tasks;

public interface QueryInfoListener {
}
