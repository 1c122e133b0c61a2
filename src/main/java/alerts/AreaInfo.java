package alerts;

import android.content.Context;

import com.tordelix.tzevaadom.R;

import org.json.JSONObject;

import app.common.AppHelpers;
import prefs.PrefsUtil;

/**
 * An area (zone) of the cities data, with its name in five languages. areaId, id and zoneId all
 * hold the area's number; 0 is the "all areas" entry.
 */
public final class AreaInfo {
    public String nameHe = "";
    public String nameEn = "";
    public String nameEs = "";
    public String nameAr = "";
    public String nameRu = "";
    public String label = "";
    public int areaId;
    public int id;
    public int zoneId;

    public AreaInfo() {
    }

    /** Missing names fall back to the Hebrew one. */
    public AreaInfo(JSONObject area, int id) {
        this.areaId = id;
        this.id = id;
        this.zoneId = id;
        if (area == null) return;
        this.nameHe = area.optString("he", "");
        this.nameEn = area.optString("en", nameHe);
        this.nameEs = area.optString("es", nameHe);
        this.nameAr = area.optString("ar", nameHe);
        this.nameRu = area.optString("ru", nameHe);
        this.label = area.optString("label", "");
    }

    /** The name in the app language, Hebrew for any other language (the same rule as City). */
    public final String getLocalizedName(Context context) {
        String language = PrefsUtil.getPrefs(context).getString(context.getString(R.string.app_language_pref_internal), "");
        if (language.isEmpty()) {
            language = AppHelpers.getLanguageCode(context);
        }
        if (language.equals(context.getString(R.string.language_code_eng))) {
            return nameEn;
        }
        if (language.equals(context.getString(R.string.language_code_rus))) {
            return nameRu;
        }
        if (language.equals(context.getString(R.string.language_code_ara))) {
            return nameAr;
        }
        if (language.equals(context.getString(R.string.language_code_spa))) {
            return nameEs;
        }
        return nameHe;
    }

    public final String getName(Context context) {
        return getLocalizedName(context);
    }
}
