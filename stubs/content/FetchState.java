/* Stand-in for a Mobile Ads SDK content-fetch counter. */
package content;

public final class FetchState {
    public static int count;
}
