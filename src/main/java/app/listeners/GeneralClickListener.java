/*
 * Handles taps on the main settings screen, choosing its action by the kind fixed at construction.
 * Most kinds open a system or app screen. Kind 2 builds its dialog rows from LANGUAGES, while kind
 * 3 takes its rows from a string array whose order must match MUTE_SECONDS followed by one unmute
 * row. Every path returns true, marking the click as handled.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.provider.Settings;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Settings.About;
import com.tordelix.tzevaadom.Settings.Contact;
import com.tordelix.tzevaadom.Settings.General;
import com.tordelix.tzevaadom.Settings.LocationSettings;

import java.util.Locale;

import app.sound.SoundPlayer;
import prefs.PrefsUtil;

/**
 * Clicks on the main settings screen. Kinds: 0 share the app, 1 the app's notification (sound)
 * settings, 2 choose the app language, 3 mute alerts for a while or unmute, 4 location alerts
 * screen, 5 ask to ignore battery optimisation, 6 Do-Not-Disturb access settings, 7 About,
 * 8 Contact, 9 the app's store page for feedback.
 */
public final class GeneralClickListener implements Preference.OnPreferenceClickListener {
    /** App languages, in the order the language dialog lists them. */
    public static final String[] LANGUAGES = {"he", "en", "ar", "es", "ru"};
    /** Mute lengths in seconds offered by the mute dialog; the dialog's last row unmutes. */
    public static final int[] MUTE_SECONDS = {600, 1800, 3600, 28800};

    public final General general;
    public final int kind;

    public GeneralClickListener(General general, int kind) {
        this.general = general;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Local copy read by the dialog listeners below.
        final General general = this.general;
        String packageName = general.getPackageName();
        switch (kind) {
            case 0: {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is the app's blurb followed by the store page address for this
                // package.
                share.putExtra(Intent.EXTRA_TEXT, general.getString(R.string.app_share_text) + " https://play.google.com/store/apps/details?id=" + packageName);
                general.startActivity(Intent.createChooser(share, preference.getTitle()));
                return true;
            }
            case 1: {
                // Opens this app's page in the system notification settings, where its channels
                // can be adjusted.
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
                general.startActivity(intent);
                return true;
            }
            case 2: {
                String[] names = new String[LANGUAGES.length];
                for (int i = 0; i < LANGUAGES.length; i++) {
                    Locale locale = new Locale(LANGUAGES[i]);
                    // Each language is named in itself, e.g. "ru" shows as Russian written in
                    // Russian, so users can find their own language whatever the current one is.
                    names[i] = locale.getDisplayLanguage(locale);
                }
                new AlertDialog.Builder(general).setTitle(preference.getTitle()).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes LANGUAGES directly; recreate rebuilds the screen after the
                        // choice is stored.
                        PrefsUtil.putString(general, general.getString(R.string.app_language_pref_internal), LANGUAGES[which]);
                        general.recreate();
                    }
                }).show();
                return true;
            }
            case 3: {
                new AlertDialog.Builder(general).setTitle(preference.getTitle()).setItems(R.array.mute_alerts_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows 0 to 3 mute for MUTE_SECONDS[which], e.g. row 1 mutes for 1800 s;
                        // any later row writes 0 to "muteAlerts", which is the unmute row.
                        if (which < MUTE_SECONDS.length) SoundPlayer.muteAlerts(general, MUTE_SECONDS[which]);
                        else PrefsUtil.putInt(0, general, "muteAlerts");
                    }
                }).show();
                return true;
            }
            case 4:
                general.startActivity(new Intent(general, LocationSettings.class));
                return true;
            case 5: {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                general.startActivity(intent);
                return true;
            }
            case 6:
                general.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                return true;
            case 7:
                general.startActivity(new Intent(general, About.class));
                return true;
            case 8:
                general.startActivity(new Intent(general, Contact.class));
                return true;
            // Kind 9 and any other kind open the store page: the market scheme first, and the web
            // page when no app handles that scheme.
            default:
                try {
                    general.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    general.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                return true;
        }
    }
}
