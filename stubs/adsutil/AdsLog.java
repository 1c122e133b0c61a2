/* Stand-in for the Mobile Ads SDK's client logger: writes to the Android log under tag "Ads". */
package adsutil;

import android.util.Log;

public final class AdsLog {
    private AdsLog() {
    }

    public static void info(String message) {
        Log.i("Ads", message);
    }

    public static void warn(String message) {
        Log.w("Ads", message);
    }

    public static void warn(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
