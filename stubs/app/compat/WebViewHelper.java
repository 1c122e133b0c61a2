/* Stand-in for a Mobile Ads SDK internal type, under the name the first commit gives it; only the members WebViewClientInstaller uses (unreachable from the app). */
package app.compat;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewHelper {
    private WebViewHelper() {
    }

    public static WebViewClient getWebViewClient(WebView webView) {
        return webView.getWebViewClient();
    }
}
