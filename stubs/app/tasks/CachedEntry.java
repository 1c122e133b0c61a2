/* Stand-in for a Mobile Ads SDK internal cached signal (expiresAt in epoch milliseconds). */
package app.tasks;

public final class CachedEntry {
    public long expiresAt;
}
