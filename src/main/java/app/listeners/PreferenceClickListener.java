/*
 * Handles taps on the smaller settings screens: kind 0 opens a system settings page, and the other
 * kinds show a help dialog titled with the tapped preference.
 */
package app.listeners;

import android.content.Intent;
import android.preference.Preference;
import android.provider.Settings;

import com.tordelix.tzevaadom.R;

import app.settings.SettingsHost;

/**
 * Clicks on the smaller settings screens. Kind 0 (Flash) opens the Do-Not-Disturb access
 * settings; kinds 1, 2 and 3 (Instruction, LocationSettings, Secondary) show that screen's help.
 */
public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsHost host;
    public final int kind;

    public PreferenceClickListener(SettingsHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        int message;
        switch (kind) {
            case 0:
                // Returns at once, so no help dialog follows.
                host.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                return true;
            case 1:
                message = R.string.help_instruction;
                break;
            case 2:
                message = R.string.help_location;
                break;
            // Kind 3 and any unknown kind show the secondary help.
            default:
                message = R.string.help_secondary;
                break;
        }
        CharSequence title = preference.getTitle();
        // A preference without a title gets an empty dialog title rather than null; the message
        // text comes from the host's strings.
        AppUtils.showAlertDialog(title == null ? "" : title.toString(), host.getString(message), host, null);
        return true;
    }
}
