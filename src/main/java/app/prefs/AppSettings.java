/*
 * Seeds and reads the app's preferences from the store that PrefsUtil returns. initDefaults and
 * initSettings run at first start and write only keys that are still absent, so choices already
 * made are kept. The getters read those same keys and fall back to the same defaults when a key is
 * missing. Selections come back as "|"-joined id strings, and getLocationCityIds builds one from
 * the last known location in the same format, so callers can treat the two alike. Volumes come
 * back as 0-100 whatever type was stored.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Services.LocationService;

import java.util.ArrayList;

import alerts.City;
import app.common.AppHelpers;
import app.handlers.RequestCodes;
import prefs.PrefsUtil;

/**
 * The app's settings, read from the default preferences under the keys the settings screens use.
 * City, area and secondary-city selections are "|"-joined id strings; an empty selection is the
 * pref_location_all marker.
 */
public final class AppSettings {
    /** Keys that have no string resource. */
    public static final String KEY_DRILLS = "pref_drills_alerts";
    /**
     * These values are stored under the literal strings themselves, so renaming a key orphans
     * values users have already saved.
     */
    public static final String KEY_SECONDARY_VOLUME = "pref_secondary_volume";
    public static final String KEY_LOCATION_VOLUME = "pref_location_volume";
    public static final String KEY_API_TOKEN = "api_token";

    private static SharedPreferences prefs(Context context) {
        return PrefsUtil.getPrefs(context);
    }

    /**
     * Reads a boolean under the key named by a string resource. def applies only when the key is
     * absent.
     */
    private static boolean flag(Context context, int keyRes, boolean def) {
        return prefs(context).getBoolean(context.getString(keyRes), def);
    }

    /**
     * A missing selection reads as the pref_location_all marker, the same value initDefaults
     * writes. A fresh install and an untouched setting therefore look the same.
     */
    private static String selection(Context context, int keyRes) {
        return prefs(context).getString(context.getString(keyRes), context.getString(R.string.pref_location_all));
    }

    /** Volumes are 0-100; a slider may have stored them as a 0-1 float. */
    private static int volume(Context context, String key) {
        // getInt throws ClassCastException when the key holds another type. The float branch then
        // scales it: a stored 0.35f gives Math.round(35.0) = 35. Any other stored type gives 100,
        // and so does a missing key.
        try {
            return prefs(context).getInt(key, 100);
        } catch (ClassCastException e) {
            try {
                return Math.round(prefs(context).getFloat(key, 1f) * 100);
            } catch (ClassCastException e2) {
                return 100;
            }
        }
    }

    private static String sound(Context context, int keyRes) {
        // An unset sound falls back to the system default notification sound, as a URI string.
        return prefs(context).getString(context.getString(keyRes), Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    // First start: default values, notification channels, language

    public static void initDefaults(Context context) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor e = p.edit();
        String none = context.getString(R.string.pref_location_all);
        // The three selection keys: primary cities, primary areas and secondary cities.
        int[] selections = {R.string.pref_city_key, R.string.pref_secondary_city_key, R.string.setting_secondary_cities};
        for (int key : selections) {
            // Each write is guarded by contains(), so a rerun keeps existing values. All writes go
            // through one editor and are applied together at the end.
            if (!p.contains(context.getString(key))) e.putString(context.getString(key), none);
        }
        if (!p.contains(context.getString(R.string.pref_master_switch))) e.putBoolean(context.getString(R.string.pref_master_switch), true);
        if (!p.contains(context.getString(R.string.setting_secondary_cb))) e.putBoolean(context.getString(R.string.setting_secondary_cb), false);
        if (!p.contains(context.getString(R.string.prefs_remote_alerts_status))) e.putBoolean(context.getString(R.string.prefs_remote_alerts_status), false);
        if (!p.contains(KEY_DRILLS)) e.putBoolean(KEY_DRILLS, true);
        e.apply();
    }

    public static void initChannels(Context context) {
        RequestCodes.createNotificationChannels(context);
    }

    /** Stores the device language as the app language when none is chosen yet. */
    public static void initSettings(Context context) {
        String key = context.getString(R.string.app_language_pref_internal);
        // Only an empty or missing value is replaced. Once a language is stored, it no longer
        // follows the device language.
        if (prefs(context).getString(key, "").isEmpty()) {
            prefs(context).edit().putString(key, AppHelpers.getLanguageCode(context)).apply();
        }
    }

    // Alerts switches

    public static boolean isAlertsEnabled(Context context) {
        return flag(context, R.string.pref_master_switch, true);
    }

    public static boolean isSecondaryEnabled(Context context) {
        return flag(context, R.string.setting_secondary_cb, false);
    }

    /** Alerts for the cities around the device location (the switch LocationToggleTask stores). */
    public static boolean isLocationEnabled(Context context) {
        return flag(context, R.string.prefs_remote_alerts_status, false);
    }

    public static boolean isPrimaryReading(Context context) {
        return flag(context, R.string.pref_reading_file, false);
    }

    /** Drill alerts; the national drill area follows this setting too. */
    public static boolean isDrillsAlerts(Context context) {
        return prefs(context).getBoolean(KEY_DRILLS, true);
    }

    // Selections ("|"-joined ids)

    /** Primary cities. */
    public static String getPrimaryCities(Context context) {
        return selection(context, R.string.pref_city_key);
    }

    /** Primary areas. */
    public static String getPrimaryAreas(Context context) {
        return selection(context, R.string.pref_secondary_city_key);
    }

    /** Secondary cities. */
    public static String getSecondaryCities(Context context) {
        return selection(context, R.string.setting_secondary_cities);
    }

    /** Ids of the cities around the last known location, "|"-joined. */
    public static String getLocationCityIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        // Uses LocationService.lastLocation as it stands at call time. How a location that is not
        // yet known is handled is up to findNearbyCities.
        for (City city : AppHelpers.findNearbyCities(LocationService.lastLocation, context)) {
            ids.add(String.valueOf(city.cityId));
        }
        // With no nearby cities this returns the pref_location_all marker, not an empty string,
        // which matches the stored selections. Ids 12 and 40 give "12|40".
        return ids.isEmpty() ? context.getString(R.string.pref_location_all) : String.join("|", ids);
    }

    // Sounds, icons, volumes

    public static String getAlertSound(Context context) {
        return sound(context, R.string.pref_alert_ringtone);
    }

    public static String getSecondaryAlertSound(Context context) {
        return sound(context, R.string.setting_selected_ringtone);
    }

    public static String getNearbyAlertSound(Context context) {
        return sound(context, R.string.setting_location_ringtone);
    }

    /**
     * The icon getters ignore the preferences and return fixed platform drawables.
     */
    public static int getAlertIcon(Context context) {
        return android.R.drawable.stat_sys_warning;
    }

    public static int getSecondaryAlertIcon(Context context) {
        return android.R.drawable.stat_notify_more;
    }

    public static int getNearbyAlertIcon(Context context) {
        return android.R.drawable.ic_dialog_map;
    }

    public static int getPrimaryVolume(Context context) {
        return volume(context, context.getString(R.string.pref_primary_volume));
    }

    public static int getFlashVolume(Context context) {
        return volume(context, context.getString(R.string.pref_flash_volume));
    }

    public static int getSecondaryVolume(Context context) {
        return volume(context, KEY_SECONDARY_VOLUME);
    }

    public static int getLocationVolume(Context context) {
        return volume(context, KEY_LOCATION_VOLUME);
    }

    // App and server

    public static String getPlatformVersion(Context context) {
        // Any failure, such as the package lookup throwing, gives an empty string instead of an
        // exception.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Value of the "tzofar" header sent to the alerts server (setting "api_token"). */
    public static String getApiToken(Context context) {
        return prefs(context).getString(KEY_API_TOKEN, "");
    }

    /**
     * Returns the same stored token as getApiToken.
     */
    public static String getHeaderValue(Context context) {
        return getApiToken(context);
    }

    /**
     * Returns the value unchanged so it can wrap an expression. A null throws NullPointerException
     * carrying the given message.
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
