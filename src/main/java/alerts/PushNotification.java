/*
 * Parses push notification JSON into localized titles and bodies, timing, flags and target city
 * ids, and resolves those ids to City objects for display. parseList reads an array under a key
 * the caller supplies and builds one notification per element. Every title and body starts from
 * the Hebrew text and is overridden per language when the JSON gives a value other than "null";
 * getTitle and getBody then pick one by the app language, which is cached on the first call.
 * getCities filters the global city list by the stored ids and caches the result, and getAreaIds
 * derives unique area ids from that list.
 */
package alerts;

import app.common.AppHelpers;

import prefs.PrefsUtil;

import app.prefs.AppSettings;

import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.R;

import app.listeners.AppUtils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushNotification {
    public String bodyAr;
    public String bodyEn;
    public String bodyEs;
    public String bodyHe;
    public String bodyRu;
    public boolean resolved;
    /**
     * The original JSON object, kept as given.
     */
    public final JSONObject source;
    /**
     * Shared by getTitle and getBody; filled on the first call of either and kept afterwards.
     */
    public String cachedLanguage = "";
    /**
     * Target city ids from "citiesIds" or "citiesStringIds", in JSON order.
     */
    public final ArrayList<Integer> cityIds = new ArrayList<>();
    public String notificationId = "";
    public boolean isSilent = false;
    public boolean seen = false;
    public int pinUntil = -1;
    /**
     * Null until getCities runs; after that the same list is returned even if the drill-alerts
     * setting changes.
     */
    public ArrayList cachedCities = null;
    /**
     * -1 when absent or unparseable; isInstruction treats only 1 as an instruction.
     */
    public int instructionType = -1;
    public String readingDescName = "";
    public String titleAr;
    public String titleEn;
    public String titleEs;
    public String titleHe;
    public int id = -1;
    public String titleRu;
    /**
     * Seconds since the epoch; starts at construction time and is replaced by the JSON "time" when
     * that parses.
     */
    public int timestamp = (int) (System.currentTimeMillis() / 1000);
    public ArrayList extraList;
    /** Title, body, city and area names the search compares with, built on first search. */
    public ArrayList searchTerms;

    /**
     * Compares by city id only, ignoring names, unlike City.equals; an empty list gives false.
     */
    public static boolean containsCity(ArrayList cities, City city) {
        Iterator iterator = cities.iterator();
        while (iterator.hasNext()) {
            if (((City) iterator.next()).cityId == city.cityId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A malformed root, a missing key or a non-object element ends parsing and returns the
     * notifications built so far.
     */
    public static ArrayList parseList(String json, String key) {
        ArrayList notifications = new ArrayList();
        try {
            JSONArray notificationsArray = new JSONObject(json).getJSONArray(key);
            for (int i = 0; i < notificationsArray.length(); i++) {
                notifications.add(new PushNotification(notificationsArray.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }
        return notifications;
    }

    public final String getTimeText() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy (HH:mm)");
        // The long multiplier keeps the product from overflowing int: a timestamp of 1,700,000,000
        // times 1000 exceeds Integer.MAX_VALUE. Formatting uses the default time zone.
        return simpleDateFormat.format(new Date(timestamp * 1000L));
    }

    public final String getCitiesText(Main main) {
        // Wraps the single timestamp in a list so the AppUtils formatters used for alert groups
        // produce the same relative-time and range text.
        ArrayList<Integer> alertIds = new ArrayList<>();
        alertIds.add(timestamp);

        String timeAgo = AppUtils.formatTimeAgo(main, alertIds);
        String range = AppUtils.formatTimeRange(alertIds);

        return timeAgo + " (" + range + ")";
    }

    public final String getBody(Context context) {
        // Resolves the language as City.getLocalizedName does: the stored preference first, then
        // the AppHelpers code when that is empty.
        if (this.cachedLanguage.isEmpty() && (this.cachedLanguage = PrefsUtil.getPrefs(context).getString(context.getString(R.string.app_language_pref_internal), "")).isEmpty()) {
            this.cachedLanguage = AppHelpers.getLanguageCode(context);
        }
        boolean equals = this.cachedLanguage.equals(context.getString(R.string.language_code_eng));
        boolean equals2 = this.cachedLanguage.equals(context.getString(R.string.language_code_rus));
        boolean equals3 = this.cachedLanguage.equals(context.getString(R.string.language_code_ara));
        boolean equals4 = this.cachedLanguage.equals(context.getString(R.string.language_code_spa));
        // Checks English, Arabic, Russian, then Spanish; any other code returns the Hebrew body.
        if (equals) {
            return this.bodyEn;
        }
        if (equals3) {
            return this.bodyAr;
        }
        if (equals2) {
            return this.bodyRu;
        }
        if (equals4) {
            return this.bodyEs;
        }
        return this.bodyHe;
    }

    public final String getTitle(Context context) {
        if (this.cachedLanguage.isEmpty() && (this.cachedLanguage = PrefsUtil.getPrefs(context).getString(context.getString(R.string.app_language_pref_internal), "")).isEmpty()) {
            this.cachedLanguage = AppHelpers.getLanguageCode(context);
        }
        boolean equals = this.cachedLanguage.equals(context.getString(R.string.language_code_eng));
        boolean equals2 = this.cachedLanguage.equals(context.getString(R.string.language_code_rus));
        boolean equals3 = this.cachedLanguage.equals(context.getString(R.string.language_code_ara));
        boolean equals4 = this.cachedLanguage.equals(context.getString(R.string.language_code_spa));
        // Same selection as getBody, applied to the titles; unmatched codes give the Hebrew title.
        if (equals) {
            return this.titleEn;
        }
        if (equals3) {
            return this.titleAr;
        }
        if (equals2) {
            return this.titleRu;
        }
        if (equals4) {
            return this.titleEs;
        }
        return this.titleHe;
    }

    public final ArrayList<City> getCities(Context context) {
        ArrayList cached = this.cachedCities;
        if (cached != null) {
            return cached;
        }
        ArrayList cities = new ArrayList();
        try {
            // Cities that pass isSpecialArea are left out unless the drill-alerts setting is on.
            boolean shouldShowSpecial = AppSettings.isDrillsAlerts(context);
            Iterator iterator = AppHelpers.getCities(context).iterator();
            while (iterator.hasNext()) {
                City city = (City) iterator.next();
                // The result follows the global city list order, not the cityIds order, and ids
                // with no matching city are dropped.
                if (!(city.isSpecialArea() && !shouldShowSpecial) && this.cityIds.contains(Integer.valueOf(city.cityId))) {
                    cities.add(city);
                }
            }
        } catch (Exception ignored) {
        }
        // Cached even when an exception cut the loop short, so the partial list is what later
        // calls return.
        this.cachedCities = cities;
        return cities;
    }

    public final ArrayList getAreaIds(Context context) {
        ArrayList areaIds = new ArrayList();
        if (getCities(context).isEmpty()) {
            return areaIds;
        }
        // This second getCities call returns the cached list, so the cities are resolved only
        // once.
        Iterator iterator = getCities(context).iterator();
        while (iterator.hasNext()) {
            try {
                // String.valueOf turns a null areaId into the text "null", which is then collected
                // like any other id.
                String areaId = String.valueOf(((City) iterator.next()).areaId);
                if (!areaIds.contains(areaId)) {
                    areaIds.add(areaId);
                }
            } catch (Exception ignored) {
            }
        }
        return areaIds;
    }

    public final ArrayList getCityIdStrings() {
        ArrayList idStrings = new ArrayList();
        // Returns an empty list when there are no ids or more than ten; three ids 5, 12 and 40
        // give "5", "12" and "40", while eleven ids give nothing.
        if (!this.cityIds.isEmpty() && this.cityIds.size() <= 10) {
            Iterator iterator = this.cityIds.iterator();
            while (iterator.hasNext()) {
                try {
                    idStrings.add(String.valueOf(((Integer) iterator.next()).intValue()));
                } catch (Exception ignored) {
                }
            }
        }
        return idStrings;
    }

    public final boolean isInstruction() {
        return this.instructionType == 1;
    }

    public PushNotification(JSONObject object) {
        this.source = object;
        try {
            // Only titleHe and bodyHe are required; a JSONException from them is printed and
            // leaves every other field at its default.
            this.titleHe = object.getString("titleHe");
            // Every language starts from the Hebrew text, so a missing or "null" translation falls
            // back to it.
            this.titleEn = titleHe;
            this.titleEs = titleHe;
            this.titleAr = titleHe;
            this.titleRu = titleHe;
            this.bodyHe = object.getString("bodyHe");
            this.bodyEn = bodyHe;
            this.bodyEs = bodyHe;
            this.bodyAr = bodyHe;
            this.bodyRu = bodyHe;
            if (object.has("titleEn") && !object.getString("titleEn").equals("null")) {
                this.titleEn = object.getString("titleEn");
            }
            if (object.has("titleEs") && !object.getString("titleEs").equals("null")) {
                this.titleEs = object.getString("titleEs");
            }
            if (object.has("titleAr") && !object.getString("titleAr").equals("null")) {
                this.titleAr = object.getString("titleAr");
            }
            if (object.has("titleRu") && !object.getString("titleRu").equals("null")) {
                this.titleRu = object.getString("titleRu");
            }
            if (object.has("bodyEn") && !object.getString("bodyEn").equals("null")) {
                this.bodyEn = object.getString("bodyEn");
            }
            if (object.has("bodyEs") && !object.getString("bodyEs").equals("null")) {
                this.bodyEs = object.getString("bodyEs");
            }
            if (object.has("bodyAr") && !object.getString("bodyAr").equals("null")) {
                this.bodyAr = object.getString("bodyAr");
            }
            if (object.has("bodyRu") && !object.getString("bodyRu").equals("null")) {
                this.bodyRu = object.getString("bodyRu");
            }
            if (object.has("notificationId") && !object.getString("notificationId").equals("null")) {
                this.notificationId = object.getString("notificationId");
            }
            // getString accepts a number or a string here; a missing key is caught below, but
            // non-numeric text makes parseInt throw NumberFormatException, which propagates out of
            // the constructor.
            this.timestamp = Integer.parseInt(object.getString("time"));
            this.id = Integer.parseInt(object.getString("id"));
            // Each optional field has its own handler, so one bad value leaves only that field at
            // its default.
            try {
                this.isSilent = Boolean.parseBoolean(object.getString("isSilent"));
            } catch (Exception ignored) {
            }
            try {
                this.instructionType = Integer.parseInt(object.getString("instructionType"));
            } catch (Exception ignored) {
            }
            try {
                this.readingDescName = object.getString("instructionReadingDescName");
            } catch (Exception ignored) {
            }
            try {
                this.pinUntil = Integer.parseInt(object.getString("pinUntil"));
            } catch (Exception ignored) {
            }
            try {
                // The "citiesIds" array takes precedence; otherwise "citiesStringIds" is split on
                // "~", so "5~12~40" gives 5, 12 and 40, while "5~x~40" stops after 5.
                if (object.has("citiesIds")) {
                    JSONArray idsArray = object.getJSONArray("citiesIds");
                    for (int i = 0; i < idsArray.length(); i++) {
                        this.cityIds.add(Integer.valueOf(idsArray.getInt(i)));
                    }
                } else if (object.has("citiesStringIds")) {
                    for (String part : object.getString("citiesStringIds").split("~")) {
                        this.cityIds.add(Integer.valueOf(Integer.parseInt(part)));
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
