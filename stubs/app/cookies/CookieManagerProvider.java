/* Stand-in for the Mobile Ads SDK's CookieManager access: null when WebView is unavailable. */
package app.cookies;

import android.webkit.CookieManager;

public final class CookieManagerProvider {
    private CookieManagerProvider() {
    }

    public static CookieManager getCookieManager() {
        try {
            return CookieManager.getInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
