/* Stand-in for a Mobile Ads SDK internal type, under the name the first commit gives it; only the members WebViewClientInstaller uses (unreachable from the app). */
package app.features;

public final class FeatureChecker {
    private FeatureChecker() {
    }

    /** WebView support-library features; none is available here (androidx.webkit is not on the class path). */
    public static boolean isSupported(String feature) {
        return false;
    }
}
