package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.tordelix.tzevaadom.SSE.Monitor;
import com.tordelix.tzevaadom.Settings.Flash;
import com.tordelix.tzevaadom.Settings.General;
import com.tordelix.tzevaadom.UI.Elements.RingtonePreference;

import app.settings.SettingsHost;
import app.sound.SoundPlayer;

/**
 * Value changes on the settings screens. Kinds 0 (Flash) and 1 (General) are the volume sliders:
 * the screen's alert sound is played once at the new volume. Kinds 2, 3 and 4 (the mode settings
 * of Instruction, LocationSettings and Secondary) tell Monitor, as the main mode list does.
 * Every change is accepted.
 */
public final class ModeChangeListener implements Preference.OnPreferenceChangeListener {
    public final SettingsHost host;
    public final int kind;

    public ModeChangeListener(SettingsHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        if (kind == 0 || kind == 1) {
            RingtonePreference ringtone = kind == 0 ? ((Flash) host).ringtonePreference : ((General) host).ringtonePreference;
            int volume = value instanceof Float ? Math.round((Float) value * 100) : Integer.parseInt(String.valueOf(value));
            try {
                Uri uri = ringtone.getRingtoneUri(ringtone.ringtoneKey);
                SoundPlayer.playSound(volume, host, uri.toString());
            } catch (Exception ignored) {
            }
            return true;
        }
        host.sendBroadcast(new Intent(host, Monitor.class));
        return true;
    }
}
