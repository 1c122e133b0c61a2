/*
 * Backs a single-choice ringtone list whose rows show a label, a radio button checked only at
 * selectedIndex, and an optional description line. The custom-ringtone row is recognised by its
 * label text and says whether the named file exists in the app's files directory. Every other row
 * shows a note only when its uri equals the one stored under the preference's ringtone key.
 */
package app.alerts.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.UI.Elements.RingtonePreference;

import java.io.File;

public final class RingtoneListAdapter extends BaseAdapter {
    public final Context context;
    public final String[] labels;
    public final String fileName;
    public final RingtonePreference preference;
    public final Uri[] uris;
    /**
     * getView reads this on every bind, so a new value shows up the next time rows are drawn.
     */
    public int selectedIndex;

    public RingtoneListAdapter(Context context, String[] labels, Uri[] uris, int currentUriIndex, RingtonePreference currentPreference, String fileName) {
        this.context = context;
        this.labels = labels;
        this.uris = uris;
        this.selectedIndex = currentUriIndex;
        this.preference = currentPreference;
        this.fileName = fileName;
    }

    @Override
    public final int getCount() {
        return labels.length;
    }

    @Override
    public final Object getItem(int position) {
        return labels[position];
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View row = view;
        Context context = this.context;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.ringtone_select_row, viewGroup, false);
        }
        RadioButton radioButton = (RadioButton) row.findViewById(R.id.radio);
        TextView titleView = (TextView) row.findViewById(R.id.title);
        TextView descriptionView = (TextView) row.findViewById(R.id.description);
        titleView.setText(labels[position]);
        radioButton.setChecked(position == this.selectedIndex);
        // The radio button is made inert so that taps reach the list row and the button only
        // reflects selectedIndex.
        radioButton.setClickable(false);
        radioButton.setFocusable(false);
        // The custom row is identified by comparing its label with the custom_ringtone string, not
        // by its position.
        boolean isCustomRingtone = context.getString(R.string.custom_ringtone).equals(this.labels[position]);
        String customFile = this.fileName;
        if (isCustomRingtone) {
            descriptionView.setVisibility(View.VISIBLE);
            // An empty fileName or a missing file shows the prompt to pick a file instead of the
            // current-ringtone note.
            if (!customFile.isEmpty() && new File(context.getFilesDir(), customFile).exists()) {
                descriptionView.setText(context.getString(R.string.current_ringtone));
            } else {
                descriptionView.setText(context.getString(R.string.custom_ringtone_select));
            }
        } else {
            RingtonePreference ringtonePreference = this.preference;
            boolean used = false;
            if (ringtonePreference != null) {
                // uris is indexed in parallel with labels. A null preference, key or uri leaves
                // the description hidden.
                Uri uri = this.uris[position];
                String key = ringtonePreference.ringtoneKey;
                if (key != null && uri != null) {
                    used = ringtonePreference.getRingtoneUri(key).equals(uri);
                }
            }
            if (used) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(context.getString(R.string.notification_ringtone));
            } else {
                descriptionView.setVisibility(View.GONE);
            }
        }
        return row;
    }
}
