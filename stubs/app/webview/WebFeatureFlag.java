/* Stand-in for an androidx.webkit internal feature flag (type only). */
package app.webview;

public final class WebFeatureFlag {
}
