/* Stand-in for a Mobile Ads SDK internal type, under the name the first commit gives it; only the members WebViewClientInstaller uses (unreachable from the app). */
package app.tasks;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.Executor;

public class DelegatingWebViewClient extends WebViewClient {
    public Executor executor;
    public final Object lock = new Object();
    public WebView webView;
    public WebViewClient delegate;

    public void onClientInstalled() {
    }
}
