package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.work.impl.WorkManagerImpl;

import com.tordelix.tzevaadom.R;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alerts.AreaInfo;
import alerts.CachedZones;
import alerts.City;
import app.prefs.AppSettings;
import prefs.PrefsUtil;
import work.WorkRequests;

/**
 * City data lookups over the stored cities JSON ({"version", "cities": {key: city}, "areas":
 * {id: area}}) and polygons JSON ({cityId: [[lat, lng], ...]}) that WorkRequests downloads.
 * Parsed data is kept until the stored text changes; the cities also until the app's language changes.
 */
public final class AppHelpers {
    private static String citiesRaw;
    private static JSONObject citiesJson;
    private static ArrayList<City> cities;
    private static String citiesLanguage;
    private static HashMap<String, City> citiesByKey;
    private static String polygonsRaw;
    private static JSONObject polygonsJson;

    /** The device language ("he", "en", "ar", "es", "ru", ...). */
    public static String getLanguageCode(Context context) {
        String language = Locale.getDefault().getLanguage();
        return language.equals("iw") ? "he" : language;
    }

    public static synchronized JSONObject loadCitiesJson(Context context) {
        String raw = WorkRequests.getCitiesData(context);
        if (citiesJson == null || raw == null || !raw.equals(citiesRaw)) {
            JSONObject parsed = new JSONObject();
            try {
                if (raw != null) parsed = new JSONObject(raw);
            } catch (JSONException ignored) {
            }
            try {
                if (!parsed.has("areas")) parsed.put("areas", new JSONObject());
                if (!parsed.has("cities")) parsed.put("cities", new JSONObject());
            } catch (JSONException ignored) {
            }
            citiesRaw = raw;
            citiesJson = parsed;
            cities = null;
        }
        return citiesJson;
    }

    /** Every city of the stored data, in the data's order. */
    public static synchronized ArrayList<City> getCities(Context context) {
        JSONObject json = loadCitiesJson(context);
        // Each City keeps the language of its first name lookup, so a change of language builds them again.
        String language = PrefsUtil.getPrefs(context).getString(context.getString(R.string.app_language_pref_internal), "");
        if (language.isEmpty()) language = getLanguageCode(context);
        if (cities == null || !language.equals(citiesLanguage)) {
            citiesLanguage = language;
            ArrayList<City> list = new ArrayList<>();
            HashMap<String, City> byKey = new HashMap<>();
            JSONObject all = json.optJSONObject("cities");
            if (all != null) {
                Iterator<String> keys = all.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject object = all.optJSONObject(key);
                    if (object == null) continue;
                    City city = new City(key, object);
                    list.add(city);
                    byKey.put(key, city);
                }
            }
            cities = list;
            citiesByKey = byKey;
        }
        return cities;
    }

    /** The city stored under key (the name alerts carry), or a placeholder named key. */
    public static synchronized City getCityByKey(Context context, String key) {
        getCities(context);
        City city = citiesByKey.get(key);
        return city != null ? city : new City(key);
    }

    /** The "all" entry (id 0, labelled R.string.selection_all) first, then every area in id order. */
    public static ArrayList<AreaInfo> getAreas(Context context) {
        ArrayList<AreaInfo> areas = new ArrayList<>();
        AreaInfo all = new AreaInfo();
        String allLabel = context.getString(R.string.selection_all);
        all.nameHe = allLabel;
        all.nameEn = allLabel;
        all.nameEs = allLabel;
        all.nameAr = allLabel;
        all.nameRu = allLabel;
        areas.add(all);
        JSONObject json = loadCitiesJson(context).optJSONObject("areas");
        ArrayList<Integer> ids = new ArrayList<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            try {
                ids.add(Integer.parseInt(keys.next()));
            } catch (NumberFormatException ignored) {
            }
        }
        Collections.sort(ids);
        for (int id : ids) {
            areas.add(new AreaInfo(json.optJSONObject(String.valueOf(id)), id));
        }
        return areas;
    }

    private static ArrayList<City> sortedCities(Context context) {
        ArrayList<City> list = new ArrayList<>(getCities(context));
        Collator collator = Collator.getInstance();
        Collections.sort(list, (a, b) -> collator.compare(a.getLocalizedName(context), b.getLocalizedName(context)));
        return list;
    }

    /** City picker labels: "all" first, then the localized names in alphabetical order. */
    public static CharSequence[] getCityNames(Context context) {
        ArrayList<CharSequence> names = new ArrayList<>();
        names.add(context.getString(R.string.selection_all));
        for (City city : sortedCities(context)) names.add(city.getLocalizedName(context));
        return names.toArray(new CharSequence[0]);
    }

    /** City picker values, parallel to getCityNames: the "all" marker, then the city ids. */
    public static CharSequence[] getCityValues(Context context) {
        ArrayList<CharSequence> values = new ArrayList<>();
        values.add(context.getString(R.string.pref_alerts_all));
        for (City city : sortedCities(context)) values.add(String.valueOf(city.cityId));
        return values.toArray(new CharSequence[0]);
    }

    /** Summary of a stored selection: the "all" label, the "none" label, or the chosen labels. */
    public static String getSelectedSummary(Context context, String stored, CharSequence[] entries, CharSequence[] values) {
        if (stored == null || stored.isEmpty() || stored.equals(context.getString(R.string.pref_location_all))) {
            return context.getString(R.string.selection_none);
        }
        List<String> selected = Arrays.asList(stored.split("\\|"));
        if (selected.contains(context.getString(R.string.pref_alerts_all)) || selected.contains(context.getString(R.string.all))) {
            return context.getString(R.string.selection_all);
        }
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; entries != null && values != null && i < values.length && i < entries.length; i++) {
            if (selected.contains(values[i].toString())) labels.add(entries[i].toString());
        }
        return labels.isEmpty() ? context.getString(R.string.selection_none) : android.text.TextUtils.join(", ", labels);
    }

    private static ArrayList<City> citiesWithIds(Context context, String stored) {
        List<String> ids = Arrays.asList(stored.split("\\|"));
        ArrayList<City> result = new ArrayList<>();
        for (City city : getCities(context)) {
            if (ids.contains(String.valueOf(city.cityId))) result.add(city);
        }
        return result;
    }

    /** The primary cities the user chose. */
    public static ArrayList<City> getSelectedCities(Context context) {
        return citiesWithIds(context, AppSettings.getPrimaryCities(context));
    }

    /** The secondary cities the user chose. */
    public static ArrayList<City> getSavedCities(Context context) {
        return citiesWithIds(context, AppSettings.getSecondaryCities(context));
    }

    /** The areas the user chose. */
    public static ArrayList<AreaInfo> getSelectedZones(Context context) {
        List<String> ids = Arrays.asList(AppSettings.getPrimaryAreas(context).split("\\|"));
        ArrayList<AreaInfo> result = new ArrayList<>();
        for (AreaInfo area : getAreas(context)) {
            if (area.areaId != 0 && ids.contains(String.valueOf(area.areaId))) result.add(area);
        }
        return result;
    }

    /**
     * Cities within the location radius setting of location; below 1 km, the city whose polygon
     * holds location. None without a location.
     */
    public static ArrayList<City> findNearbyCities(Location location, Context context) {
        ArrayList<City> result = new ArrayList<>();
        if (location == null) return result;
        float radiusKm = 10 * PrefsUtil.getPrefs(context).getFloat(context.getString(R.string.setting_location_radius), 0.025f);
        float[] distance = new float[1];
        for (City city : getCities(context)) {
            if (radiusKm < 1f) {
                if (getCityPolygon(context, city.cityId).contains(location.getLatitude(), location.getLongitude())) result.add(city);
                continue;
            }
            if (city.lat == 0 && city.lng == 0) continue;
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), city.lat, city.lng, distance);
            if (distance[0] <= radiusKm * 1000) result.add(city);
        }
        return result;
    }

    private static synchronized JSONObject loadPolygonsJson(Context context) {
        String raw = WorkRequests.getPolygonsData(context);
        if (polygonsJson == null || raw == null || !raw.equals(polygonsRaw)) {
            JSONObject parsed = new JSONObject();
            try {
                if (raw != null) parsed = new JSONObject(raw);
            } catch (JSONException ignored) {
            }
            polygonsRaw = raw;
            polygonsJson = parsed;
        }
        return polygonsJson;
    }

    /** The polygon of a city; empty when the data holds none. */
    public static CachedZones getCityPolygon(Context context, int cityId) {
        JSONArray points = loadPolygonsJson(context).optJSONArray(String.valueOf(cityId));
        return new CachedZones(points != null ? points : new JSONArray());
    }

    public static CachedZones getZones(Context context, int cityId) {
        return getCityPolygon(context, cityId);
    }

    private static SharedPreferences versions(Context context) {
        return PrefsUtil.getPreferences(context);
    }

    /** Downloads the cities data again when the server has a version other than the stored one. */
    public static void checkCitiesVersion(Context context, int version) {
        if (WorkRequests.getCitiesData(context) == null
                || loadCitiesJson(context).optInt("version", versions(context).getInt("citiesVersion", 0)) != version) {
            WorkRequests.startSync(context);
        }
    }

    /** Downloads the polygons data again when the server has a version other than the stored one. */
    public static void checkPolygonsVersion(Context context, int version) {
        if (WorkRequests.getPolygonsData(context) == null
                || versions(context).getInt("polygonsVersion", version) != version) {
            WorkRequests.startSync(context);
        }
    }

    /** Starts a download of the city data when it is missing. */
    public static void checkService(Context context) {
        if (WorkRequests.getCitiesData(context) == null || WorkRequests.getPolygonsData(context) == null) {
            WorkRequests.startSync(context);
        }
    }

    public static WorkManagerImpl getWorkManager(Context context) {
        return WorkManagerImpl.getInstance(context);
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }
}
