/*
 * Handles dialog clicks by picking an action from the id set at construction and casting the
 * stored object to the type that action needs. Actions include closing the contact screen,
 * restarting the app, finishing the location settings screen, previewing a vibration choice,
 * recording a chosen index, continuing an ad dialog action, opening a help page, launching an
 * intent and saving a skip flag.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.google.android.gms.internal.ads.vh;
import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.Settings.Contact;
import com.tordelix.tzevaadom.Settings.LocationSettings;
import com.tordelix.tzevaadom.UI.Elements.VibratePreference;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import adcore.AdServices;

import adutil.AdDialogAction;
import adutil.AdDialogHelper;
import adutil.AdUtils;

import vibration.VibrationPatterns;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object obj;

    public final int id;

    /**
     * Fixes id 6; the helper is only checked for null and not kept, and the context is what the
     * help page opens from.
     */
    public DialogClickListener(AdDialogHelper dialogHelper, Context context) {
        this.id = 6;
        this.obj = context;
        Objects.requireNonNull(dialogHelper);
    }

    public DialogClickListener(int id, Object obj) {
        this.id = id;
        this.obj = obj;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.id) {
            case 0:
                ((Contact) ((RequestTask) this.obj).owner).onBackPressed();
                return;
            case 1:
                GeneralPreferenceListener restartHelper = (GeneralPreferenceListener) this.obj;
                Intent intent = new Intent(restartHelper.general, Main.class);
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                restartHelper.general.startActivity(intent);
                // After starting Main in a fresh task, ends the whole process with status 0.
                Runtime.getRuntime().exit(0);
                return;
            case 2:
                ((LocationSettings) this.obj).finish();
                return;
            case 3:
                VibratePreference vibratePreference = (VibratePreference) this.obj;
                // which is the tapped row, used as an index into entryValues; "normal" and
                // "strong" map to patterns and any other value cancels any running vibration.
                vibratePreference.selectedValue = vibratePreference.entryValues[which].toString();
                long[] mVibratePatternByName;
                if (vibratePreference.selectedValue.equals("normal")) {
                    mVibratePatternByName = VibrationPatterns.NORMAL;
                } else if (vibratePreference.selectedValue.equals("strong")) {
                    mVibratePatternByName = VibrationPatterns.STRONG;
                } else {
                    mVibratePatternByName = null;
                }
                if (mVibratePatternByName == null) {
                    ((Vibrator) vibratePreference.hostContext.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
                    return;
                }
                Vibrator vibrator = (Vibrator) vibratePreference.hostContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Repeat index -1 plays the pattern once; API 26 and above take a
                    // VibrationEffect, older versions the raw pattern.
                    vibrator.vibrate(android.os.VibrationEffect.createWaveform(mVibratePatternByName, -1));
                    return;
                } else {
                    vibrator.vibrate(mVibratePatternByName, -1);
                    return;
                }
            case 4:
                ((AtomicInteger) this.obj).set(which);
                return;
            case 5:
                ((AdDialogAction) this.obj).proceed();
                return;
            case 6:
                AdUtils adUtils = AdServices.instance.utils;
                AdUtils.openUri((Context) this.obj, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
                return;
            case 7:
                vh launcher = (vh) this.obj;
                ((Activity) launcher.j).startActivity((Intent) launcher.k);
                return;
            default:
                ((SharedPreferences.Editor) this.obj).putBoolean("needToSkipDialog", true).apply();
                return;
        }
    }
}
