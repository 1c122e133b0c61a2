package locale;

import android.app.Activity;

import app.locale.AppLocale;

/** Applies the app language to the main screen (the same rule as the other screens). */
public final class LocaleApplier {
    public static void apply(Activity activity) {
        AppLocale.applyLocale(activity);
    }
}
