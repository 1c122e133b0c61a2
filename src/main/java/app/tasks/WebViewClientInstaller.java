/*
 * Installs a wrapping WebViewClient on a WebView. Mode 0 installs under the client's lock, and any
 * other mode re-submits itself as mode 0 to the client's executor. The install reads the WebView's
 * current client, keeps it as the delegate and sets the wrapper in its place, then signals that
 * the wrapper is installed. It skips the swap when the wrapper is already installed, or when the
 * current client cannot be read.
 */
package app.tasks;

import android.os.Build;
import android.webkit.WebViewClient;

import app.compat.WebViewHelper;
import app.core.AdServices;
import app.features.FeatureChecker;

public final class WebViewClientInstaller implements Runnable {

    public final DelegatingWebViewClient client;
    public final int mode;

    public WebViewClientInstaller(DelegatingWebViewClient client, int mode) {
        this.mode = mode;
        this.client = client;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            // Non-zero modes never install directly; they move the work onto the client's
            // executor, so the install always runs there.
            default: {
                DelegatingWebViewClient connection = this.client;
                WebViewClientInstaller instance = new WebViewClientInstaller(connection, 0);
                connection.executor.execute(instance);
                return;
            }
            case 0: {
                DelegatingWebViewClient connectionInstance = this.client;
                synchronized(connectionInstance.lock) {
                    if(connectionInstance.webView == null) {
                        return;
                    }
                    WebViewClient webViewClientInstance = null;
                    try {
                        // From API 26 the platform getter is used. Below that, the helper is tried
                        // only if the feature check passes, and any failure ends the task without
                        // installing.
                        if (Build.VERSION.SDK_INT >= 26) {
                            webViewClientInstance = connectionInstance.webView.getWebViewClient();
                        } else {
                            if (!FeatureChecker.isSupported("GET_WEB_VIEW_CLIENT")) {
                                throw new IllegalStateException("getWebViewClient not supported");
                            }
                            try {
                                webViewClientInstance = WebViewHelper.getWebViewClient(connectionInstance.webView);
                            } catch(RuntimeException runtimeException) {
                                AdServices.instance.errorReporter.report("AdUtil.getWebViewClient", runtimeException);
                                throw new IllegalStateException("getWebViewClient not supported");
                            }
                        }
                    } catch(IllegalStateException illegalStateException) {
                        return;
                    }
                    boolean myWebViewClient = false;
                    // The identity check stops a second install from making the wrapper its own
                    // delegate.
                    if(webViewClientInstance == connectionInstance) {
                        myWebViewClient = true;
                    }

                    // Install this client in front of the existing one, keeping that one as delegate.
                    if(!myWebViewClient) {
                        // A null current client leaves any earlier delegate in place.
                        if(webViewClientInstance != null) {
                            connectionInstance.delegate = webViewClientInstance;
                        }
                        connectionInstance.webView.setWebViewClient(connectionInstance);
                        connectionInstance.onClientInstalled();
                    }
                    return;
                }
            }
        }
    }
}
