/* Stand-in for a Mobile Ads SDK internal query-info request for a WebView. */
package app.tasks;

import android.content.Context;
import android.webkit.WebView;

public final class WebViewQuery {
    public WebView webView;
    public Context context;
}
