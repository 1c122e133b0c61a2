package com.tordelix.tzevaadom.UI.Elements;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;

import com.tordelix.tzevaadom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.alerts.ui.RingtoneListAdapter;
import prefs.PrefsUtil;

/**
 * Alert sound setting. A click lists the default sound, the device's notification and alarm
 * sounds and a "custom ringtone" row; the custom row opens an audio picker in the host activity
 * (request 1001), whose result comes back through setRingtone and is copied into the app's files.
 * The chosen sound is stored as a Uri string under the preference key.
 */
public class RingtonePreference extends Preference {
    public final String ringtoneKey;
    public final String fileName;

    public RingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringtoneKey = getKey();
        fileName = "custom_" + ringtoneKey;
    }

    /** The stored sound, or the default notification sound when none is stored. */
    public Uri getRingtoneUri(String key) {
        return Uri.parse(PrefsUtil.getPrefs(getContext()).getString(key, Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
    }

    @Override
    protected void onClick() {
        final Context context = getContext();
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<Uri> uris = new ArrayList<>();
        labels.add(context.getString(R.string.default_ringtone));
        uris.add(Settings.System.DEFAULT_NOTIFICATION_URI);
        try {
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION | RingtoneManager.TYPE_ALARM);
            Cursor cursor = manager.getCursor();
            while (cursor.moveToNext()) {
                labels.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                uris.add(manager.getRingtoneUri(cursor.getPosition()));
            }
        } catch (Exception e) {
            Log.e("RingtonePreference", "No device sounds: " + e);
        }
        File customFile = new File(context.getFilesDir(), fileName);
        labels.add(context.getString(R.string.custom_ringtone));
        uris.add(customFile.exists() ? Uri.fromFile(customFile) : null);

        Uri current = getRingtoneUri(ringtoneKey);
        final RingtoneListAdapter adapter = new RingtoneListAdapter(context, labels.toArray(new String[0]),
                uris.toArray(new Uri[0]), uris.indexOf(current), this, fileName);
        new AlertDialog.Builder(context).setTitle(getTitle()).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == labels.size() - 1) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("audio/*");
                    ((Activity) context).startActivityForResult(intent, 1001);
                    return;
                }
                adapter.selectedIndex = which;
                store(uris.get(which).toString());
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /** The sound picked in the audio picker: copied to the app's files and stored. */
    public void setRingtone(Uri uri) {
        Context context = getContext();
        File file = new File(context.getFilesDir(), fileName);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (Exception e) {
            Log.e("RingtonePreference", "Cannot copy the picked sound: " + e);
            return;
        }
        store(Uri.fromFile(file).toString());
    }

    public void onRingtonePicked(Uri uri) {
        setRingtone(uri);
    }

    private void store(String value) {
        if (callChangeListener(value)) {
            PrefsUtil.putString(getContext(), ringtoneKey, value);
            notifyChanged();
        }
    }
}
