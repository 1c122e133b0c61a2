package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * Preference storage. The user's settings live in the default preferences; the app's running
 * state (mute end time, last activity report, websocket address) lives in the "runtime_state" file.
 */
public final class PrefsUtil {
    public static final String RUNTIME_STATE = "runtime_state";

    /** The default preferences, where the settings screens keep their values. */
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** The "runtime_state" file. */
    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(RUNTIME_STATE, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /** Writes into "runtime_state" (e.g. "muteAlerts", read back from that file). */
    public static void putInt(int value, Context context, String key) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    /** Writes an int setting into the default preferences. */
    public static void setDefaultPref(int value, Context context, String key) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /** Shows a short message to the user; long shows it for longer. */
    public static void showMessage(Context context, String message, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
