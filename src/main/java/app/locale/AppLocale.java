package app.locale;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.tordelix.tzevaadom.R;

import java.util.Locale;

import app.common.AppHelpers;
import prefs.PrefsUtil;

/**
 * Applies the app language to a screen: the language stored under
 * R.string.app_language_pref_internal, or the device's language code when none is stored.
 */
public final class AppLocale {

    public static void applyLocale(Activity activity) {
        String language = PrefsUtil.getPrefs(activity).getString(activity.getString(R.string.app_language_pref_internal), "");
        if (language.isEmpty()) {
            language = AppHelpers.getLanguageCode(activity);
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
