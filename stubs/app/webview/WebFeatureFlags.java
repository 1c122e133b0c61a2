/* Stand-in for androidx.webkit's internal default feature flag. */
package app.webview;

public final class WebFeatureFlags {
    public static final WebFeatureFlag DEFAULT = new WebFeatureFlag();
}
