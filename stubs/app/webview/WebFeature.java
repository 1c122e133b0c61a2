/*
 * Stand-in for androidx.webkit's internal ApiFeature list (androidx.webkit is not on the class
 * path): the stand-in knows no WebView features, so none is supported.
 */
package app.webview;

import java.util.HashSet;
import java.util.Set;

public final class WebFeature implements Feature {
    public static final Set<Feature> values = new HashSet<>();

    public final String name;

    public WebFeature(String name) {
        this.name = name;
    }

    public boolean isSupportedByFramework() {
        return false;
    }

    public boolean isSupportedByWebView() {
        return false;
    }
}
