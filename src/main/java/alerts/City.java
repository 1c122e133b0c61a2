/*
 * Represents a city from the cities JSON: its id, area id, coordinates and names in five
 * languages, with the display name chosen by the app language. The language is read once from
 * preferences, falling back to AppHelpers.getLanguageCode, and cached in the instance, so a later
 * preference change does not affect an existing City. getArea and getZones lazily load and cache
 * the area record and the zone polygon, and getArea falls back to an area named after the city
 * when the lookup fails. Equality and hashing both use the id together with the name.
 */
package alerts;

import android.content.Context;

import app.common.AppHelpers;

import com.tordelix.tzevaadom.R;

import prefs.PrefsUtil;

import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class City {
    public int cityId;
    /**
     * Null until getArea first runs; once set it is never recomputed.
     */
    public AreaInfo cachedArea = null;
    public CachedZones cachedZones = new CachedZones(new JSONArray());
    public double lat;
    /**
     * Empty until the first getLocalizedName call, then holds the chosen language code for the
     * life of the object.
     */
    public String language = "";
    public double lng;
    public String name;
    public String nameAr;
    public String nameEn;
    public String nameEs;
    public String nameHe;
    public String nameRu;
    /**
     * Set by the JSON constructor for ids 3008, 4000 and 10000000; isSpecialArea applies a
     * different test.
     */
    public boolean isSpecial = false;
    public String areaId;


    /**
     * Fields are read in order and the first JSONException stops reading, so a missing "ru" name
     * leaves cityId 0 and areaId, lat and lng unset.
     */
    public City(String name, JSONObject cityObject) {
        try {
            this.name = name;
            this.nameHe = cityObject.getString("he");
            this.nameEn = cityObject.getString("en");
            this.nameEs = cityObject.getString("es");
            this.nameAr = cityObject.getString("ar");
            this.nameRu = cityObject.getString("ru");
            this.cityId = cityObject.getInt("id");
            if (Arrays.asList(new Integer[]{3008, 4000, 10000000}).contains(this.cityId)) {
                this.isSpecial = true;
            }
            this.areaId = String.valueOf(cityObject.getInt("area"));
            this.lat = cityObject.getDouble("lat");
            this.lng = cityObject.getDouble("lng");
            cityObject.getInt("countdown");
        } catch (JSONException ignored) {
        }
    }

    public final String getLocalizedName(Context context) {
        // The assignment inside the condition stores the preference value; only when that is also
        // empty does the AppHelpers language code apply.
        if (this.language.isEmpty() && (this.language = PrefsUtil.getPrefs(context).getString(context.getString(R.string.app_language_pref_internal), "")).isEmpty()) {
            this.language = AppHelpers.getLanguageCode(context);
        }
        boolean isEnglish = this.language.equals(context.getString(R.string.language_code_eng));
        boolean isRussian = this.language.equals(context.getString(R.string.language_code_rus));
        boolean isArabic = this.language.equals(context.getString(R.string.language_code_ara));
        boolean isSpanish = this.language.equals(context.getString(R.string.language_code_spa));
        // Any code other than the four matched here yields the Hebrew name.
        if (isEnglish) {
            return this.nameEn;
        }
        if (isRussian) {
            return this.nameRu;
        }
        if (isArabic) {
            return this.nameAr;
        }
        if (isSpanish) {
            return this.nameEs;
        }
        return this.nameHe;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean same = this == obj;
        if (obj == null) {
            return false;
        }
        Class cls = obj.getClass();
        if (City.class == cls) {
            City city = (City) obj;
            // Two cities are equal when both id and name match, the same two fields that hashCode
            // combines.
            return this.cityId == city.cityId && Objects.equals(this.name, city.name);
        } else if (same) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.name, this.cityId);
    }

    public final CachedZones getZones(Context context) {
        // Reloads through AppHelpers.getCityPolygon on every call for as long as isLoaded reports
        // false.
        if (!this.cachedZones.isLoaded()) {
            this.cachedZones = AppHelpers.getCityPolygon(context, this.cityId);
        }
        return this.cachedZones;
    }

    public final AreaInfo getArea(Context context) {
        if (this.cachedArea == null) {
            // Computed before the lookup so the fallback below can use it.
            String localizedName = getLocalizedName(context);
            String areaKey = this.areaId;
            AreaInfo areaInfo;
            try {
                // Any failure, such as a missing area key or a null areaId making parseInt throw,
                // falls through to the fallback.
                areaInfo = new AreaInfo(AppHelpers.loadCitiesJson(context).getJSONObject("areas").getJSONObject(areaKey), Integer.parseInt(areaKey));
            } catch (Exception e) {
                // Fall back to an area named after the city itself
                areaInfo = new AreaInfo();
                areaInfo.nameHe = localizedName;
                areaInfo.nameEn = localizedName;
                areaInfo.nameEs = localizedName;
                areaInfo.nameAr = localizedName;
                areaInfo.nameRu = localizedName;
                areaInfo.label = "";
                areaInfo.areaId = -1;
            }
            // The fallback area is cached as well, so its names stay in the language that was
            // current at the first call.
            this.cachedArea = areaInfo;
        }
        return this.cachedArea;
    }

    public final boolean isSpecialArea() {
        // Matches by a fixed Hebrew phrase in the name or by id 3008; ids 4000 and 10000000 set
        // isSpecial but do not pass this test.
        return this.name.contains("תרגיל עורף לאומי") || this.cityId == 3008;
    }

    /**
     * Builds a placeholder with the given text in every language and id -1; areaId stays null, so
     * getArea always returns the fallback area.
     */
    public City(String name) {
        this.name = name;
        this.nameHe = name;
        this.nameEn = name;
        this.nameEs = name;
        this.nameAr = name;
        this.nameRu = name;
        this.cityId = -1;
    }
}
