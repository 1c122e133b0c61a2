/*
 * Wraps OkHttp GET and POST calls that share one header set, starts a background sync when
 * activity is stale, and sends subscription updates built from passed or stored city, area and
 * threat selections. updateSubscriptions reads AppSettings, posts its JSON through httpPost, which
 * attaches headers from buildHeaders, and returns the reply's "ok" flag. Each request builds its
 * own OkHttpClient, and JSON_MEDIA_TYPE is the one shared value, set once when the class loads.
 */
package app.net;

import okhttp3.Request;

import okhttp3.MediaType;

import app.prefs.AppSettings;

import android.content.Context;
import android.util.Log;

import com.tordelix.tzevaadom.R;

import okhttp3.RequestBody;

import kotlin.jvm.internal.Intrinsics;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Headers;

import api.Endpoints;

import okhttp3.OkHttpClient;

import okhttp3.internal.Util;

import prefs.PrefsUtil;

import sync.BackgroundTask;

import java.nio.charset.StandardCharsets;

import work.WorkRequests;

import okhttp3.Response;

public abstract class NetworkHelper {
    /**
     * Holds null if parsing fails, in which case httpPost sends its body with no content type.
     */
    public static final MediaType JSON_MEDIA_TYPE;

    static {
        MediaType mediaType = null;
        try {
            // MediaType.get throws IllegalArgumentException on a malformed string; the catch
            // leaves the type null instead of failing class loading.
            mediaType = MediaType.get("application/json; charset=utf-8");
        } catch (IllegalArgumentException e) {
        }
        JSON_MEDIA_TYPE = mediaType;
    }

    /**
     * Sends content as a JSON body and returns the response text whatever the status code, unlike
     * httpGet; network failures surface as IOException.
     */
    public static String httpPost(Context context, String url, String content) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Intrinsics.checkNotNullParameter(content, "content");
        Charset charset = StandardCharsets.UTF_8;
        MediaType contentType = JSON_MEDIA_TYPE;
        // Use the media type's charset, or append one when it has none.
        if (contentType != null) {
            // JSON_MEDIA_TYPE already declares charset=utf-8, so the else branch normally runs;
            // the append path only serves a type without a charset, and a failed re-parse there
            // leaves the body untyped.
            Charset mediaCharset = contentType.charset(null);
            if (mediaCharset == null) {
                String body = contentType + "; charset=utf-8";
                Intrinsics.checkNotNullParameter(body, "<this>");
                contentType = null;
                try {
                    contentType = MediaType.get(body);
                } catch (IllegalArgumentException e) {
                }
            } else {
                charset = mediaCharset;
            }
        }
        byte[] bytes = content.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        int length = bytes.length;
        // Offset 0 with a count equal to the array length always passes this bounds check.
        Util.checkOffsetAndCount(bytes.length, 0, length);
        RequestBody body = RequestBody.create(bytes, contentType, 0, length);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.method("POST", body);
        requestBuilder.headers(buildHeaders(context));
        Request request = requestBuilder.build();
        return client.newCall(request).execute().body().string();
    }

    // Starts a background sync when the last recorded activity is more than a day old.
    public static void maybeSyncActivity(Context context) {
        // Compares whole seconds since the epoch with the stored timestamp; with now 1,000,000 and
        // stored 900,000 the gap is 100,000, above 86,400, so a sync starts, and a missing key
        // reads as 0 and also triggers one.
        if ((int) (System.currentTimeMillis() / 1000L) - PrefsUtil.getPreferences(context).getInt("lastActivityTimestamp", 0) > 86400) {
            BackgroundTask task = new BackgroundTask(2);
            // The task receives its context through this field before execute, since execute is
            // called with no arguments.
            task.context = context;
            task.execute(new Void[0]);
        }
    }

    public static String httpGet(Context context, String url) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.headers(buildHeaders(context));
        Request request = requestBuilder.build();
        Response response = client.newCall(request).execute();
        int code = response.code();
        // Status codes outside 200 to 299 give an empty string rather than an exception.
        return 200 <= code && code < 300 ? response.body().string() : "";
    }

    /**
     * Each request carries the system HTTP agent, a fixed Referer and the stored API token under a
     * custom header.
     */
    public static Headers buildHeaders(Context context) {
        Headers.Builder headers = new Headers.Builder();
        headers.add("User-Agent", System.getProperty("http.agent"));
        headers.add("Referer", "https://www.alerts-app.example/");
        headers.add("tzofar", AppSettings.getApiToken(context));
        return headers.build();
    }

    /**
     * Sends one kind of update per call and returns the server's "ok" flag, or false when no user
     * id is stored or the request or JSON handling fails.
     */
    public static boolean updateSubscriptions(Context context, boolean subscribeToAlerts, boolean mainMenu,
                                              boolean citiesOnly, ArrayList<String> cityIds, ArrayList<String> cityLocationPreferences,
                                              ArrayList<String> areaIds, ArrayList<String> threats) {
        ArrayList<String> finalAreaIds1;
        // 0 updates cities, 1 areas, 2 the alerts switch, 3 threats.
        int operation = 0;

        if (areaIds != null) {
            operation = 1;
        }

        if (threats != null) {
            operation = 3;
        }

        // Later checks overwrite earlier ones, so the alerts switch wins over threats, threats
        // over areas, and areas over cities; with areas and threats both passed and the switch
        // unchanged, threats are sent.
        if (subscribeToAlerts != AppSettings.isAlertsEnabled(context)) {
            operation = 2;
        }
        // Absent lists fall back to stored pipe-separated settings; an empty stored string splits
        // into one empty entry, which the parsing loops skip.
        if (cityIds == null) {
            cityIds = new ArrayList<>(Arrays.asList(AppSettings.getSecondaryCities(context).split("\\|")));
        }

        if (cityLocationPreferences == null) {
            cityLocationPreferences = new ArrayList<>(Arrays.asList(AppSettings.getPrimaryCities(context).split("\\|")));
        }

        if (areaIds == null) {
            finalAreaIds1 = new ArrayList<>(Arrays.asList(AppSettings.getPrimaryAreas(context).split("\\|")));
            areaIds = finalAreaIds1;
        }
        // These localized strings act as markers for selecting everything or nothing.
        String allCode = context.getString(R.string.all);
        String noneCode = context.getString(R.string.none);

        ArrayList<Integer> selectedCities = new ArrayList<>();
        ArrayList<Integer> selectedAreas = new ArrayList<>();


        // Because && binds tighter than ||, cityIds only matters here when citiesOnly is set; any
        // match collapses the selection to the single id 0.
        if (cityLocationPreferences.contains(allCode) || mainMenu || citiesOnly && cityIds.contains(allCode)) {
            selectedCities.add(0);
        } else {
            if (!cityLocationPreferences.contains(noneCode)) {
                for (String city : cityLocationPreferences) {
                    if (!city.isEmpty()) selectedCities.add(Integer.parseInt(city));
                }
            }
            if (citiesOnly && !cityIds.contains(noneCode)) {
                for (String city : cityIds) {
                    if (!city.isEmpty()) selectedCities.add(Integer.parseInt(city));
                }
            }
        }

        if (areaIds.contains(allCode)) {
            selectedAreas.add(0);
        } else if (!areaIds.contains(noneCode)) {
            for (String area : areaIds) {
                if (!area.isEmpty()) selectedAreas.add(Integer.parseInt(area));
            }
        }

        // Passing through a HashSet drops duplicates but leaves order unspecified; [5, 3, 5]
        // becomes 3 and 5 in some order.
        ArrayList<Integer> finalSelectedCities = new ArrayList<>(new HashSet<>(selectedCities));
        ArrayList<Integer> finalAreaIds = new ArrayList<>(new HashSet<>(selectedAreas));
        try {
            String userId = WorkRequests.getUserId(context);
            if (userId != null) {
                // The payload takes the form {"id": userId, "update": {...}}, holding one key
                // chosen by operation.
                JSONObject data = new JSONObject().put("id", userId);
                if (operation == 0) {
                    JSONObject selectedCitiesObj = new JSONObject().put("selectedCities", new JSONArray(finalSelectedCities));
                    data.put("update", selectedCitiesObj);
                } else if (operation == 1) {
                    JSONObject selectedAreasObj = new JSONObject().put("selectedAreas", new JSONArray(finalAreaIds));
                    data.put("update", selectedAreasObj);
                } else if (operation == 2) {
                    JSONObject alertsObj = new JSONObject().put("alerts", subscribeToAlerts);
                    data.put("update", alertsObj);
                } else if (operation == 3) {
                    ArrayList<Integer> threatIds = new ArrayList<>();
                    for (String threat : threats) {
                        threatIds.add(Integer.parseInt(threat));
                    }
                    JSONObject alertsObj = new JSONObject().put("selectedThreats", new JSONArray(threatIds));
                    data.put("update", alertsObj);
                }
                Log.d("DATA", data.toString());
                String response = NetworkHelper.httpPost(context, Endpoints.url(context, Endpoints.SUBSCRIPTIONS_UPDATE), data.toString());
                // The reply must be a JSON object holding a boolean "ok"; an empty or different
                // body raises JSONException, which the catch turns into false.
                JSONObject responseJson = new JSONObject(response);
                return responseJson.getBoolean("ok");
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
