package api;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The alerts server's addresses. The base URL comes from the default-preferences setting
 * "api_base_url"; every path below is appended to it.
 */
public final class Endpoints {
    public static final String BASE_URL_PREF = "api_base_url";
    public static final String DEFAULT_BASE_URL = "https://alerts-api.example";

    public static final String HISTORY = "/tz/history";
    public static final String CITIES = "/tz/cities";
    public static final String POLYGONS = "/tz/polygons";
    public static final String SYSTEM_MESSAGE = "/tz/system-messages/id/";
    public static final String SUBSCRIPTIONS_UPDATE = "/tz/subscriptions/update";
    public static final String PUSH_TOKEN = "/tz/push-token";
    public static final String ACTIVITY_REPORT = "/tz/activity";
    public static final String CONTACT = "/tz/contact";
    public static final String MAP_HISTORY = "/tz/map-history";
    public static final String CITIES_AUDIO = "/tz/cities-audio";
    /** The websocket path, used for the default of the "wsURL" setting. */
    public static final String SOCKET = "/socket";

    public static String baseUrl(Context context) {
        String base = PreferenceManager.getDefaultSharedPreferences(context).getString(BASE_URL_PREF, DEFAULT_BASE_URL);
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public static String url(Context context, String path) {
        return baseUrl(context) + path;
    }
}
