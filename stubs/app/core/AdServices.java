/* Stand-in for a Mobile Ads SDK internal type, under the name the first commit gives it; only the members WebViewClientInstaller uses (unreachable from the app). */
package app.core;

import android.util.Log;

public final class AdServices {
    public static final AdServices instance = new AdServices();
    public final ErrorReporter errorReporter = new ErrorReporter();

    public static final class ErrorReporter {
        public void report(String where, Throwable error) {
            Log.w("Ads", where, error);
        }
    }
}
