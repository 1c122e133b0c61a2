/* Stand-in for the Mobile Ads SDK's client utilities: the log level read before logging. */
package app.ads.util;

public final class AdsUtil {
    public static int logLevel = 4;

    private AdsUtil() {
    }
}
