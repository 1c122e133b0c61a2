/*
 * A ListPreference for choosing threat types, whose labels and keys come from its own styled
 * attributes rather than the usual entries. The selection lives in the shared prefs under the
 * pref_alert_threats_key string as keys joined by the separator; an empty value or "-1" there
 * checks every type in the dialog. onPrepareDialogBuilder reads that value into checkedStates and
 * lists one ThreatItem per entry through an AlertHistoryAdapter. onDialogClosed collects the
 * checked keys for a SaveThreatsTask, and getSummary turns the stored keys back into labels.
 */
package com.tordelix.tzevaadom.UI.Elements;

import app.alerts.ui.AlertHistoryAdapter;

import threats.ThreatItem;
import widgets.SaveThreatsTask;

import prefs.PrefsUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;


import com.tordelix.tzevaadom.R;

public class ThreatsMultiSelectPreference extends ListPreference {

    /**
     * Splitting quotes the separator, so the default pipe is taken literally.
     */
    public String separator = "|"; // default separator
    /**
     * One flag per entry, indexed like entryKeys; refilled from storage each time the dialog is
     * prepared.
     */
    public boolean[] checkedStates;
    /**
     * Attributes 0 and 1 of the styleable; the dialog only opens when both are present and the
     * same length.
     */
    public final CharSequence[] entryLabels, entryKeys;

    @SuppressWarnings({"UnusedDeclaration"})
    public ThreatsMultiSelectPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.ThreatsMultiSelectPreference);
        entryLabels = a.getTextArray(0);  // labels
        entryKeys = a.getTextArray(1);    // keys
        String separator = a.getString(2);

        if (separator != null) {
            this.separator = separator;
        }
        a.recycle();

        if (entryLabels != null) {
            checkedStates = new boolean[entryLabels.length];
        }
    }

    @Override
    public final CharSequence getSummary() {
        Context context = getContext();
        SharedPreferences prefs = PrefsUtil.getPrefs(context);

        String alertNames = "";
        String selectedValues = prefs.getString(context.getString(R.string.pref_alert_threats_key), "");
        String[] selectedSplit = TextUtils.isEmpty(selectedValues) || "-1".contentEquals(selectedValues) ? null : selectedValues.split(Pattern.quote(separator));

        if (selectedSplit != null) {
            for (int i = 0; i < selectedSplit.length; i++) {
                // Replace alert IDs with alert names
                String key = selectedSplit[i]; // key
                // Each stored key is replaced by the label at the same index in entryKeys. A key
                // that is not among them (e.g. a type since removed) is left out.
                int index = entryKeys == null ? -1 : Arrays.asList(entryKeys).indexOf(key);
                selectedSplit[i] = entryLabels == null || index < 0 ? null : entryLabels[index].toString();
            }

            ArrayList<String> names = new ArrayList<>(Arrays.asList(selectedSplit));
            // Keys without a label were set to null above and are dropped here before joining.
            names.removeAll(Collections.singleton(null));
            alertNames = join(names, ", ");
        }
        return alertNames.equals("") ? getContext().getString(R.string.pref_alert_areas_none) : alertNames;
    }

    /**
     * Joins the string form of each element with the separator; null or empty input gives an empty
     * string, and a null element appears as "null".
     */
    public static String join(Iterable<?> elements, String separator) {
        if (elements == null) return "";

        StringBuilder sb = null;
        Iterator<?> it = elements.iterator();

        if(it.hasNext()) {
             sb = new StringBuilder("" + it.next());
             while (it.hasNext()) sb.append(separator).append(it.next());
        }
        return sb == null ? "" : sb.toString();
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        ArrayList<String> keys = new ArrayList<>();

        if (positiveResult) {
            for (int i = 0; i < entryKeys.length; i++) {
                if (checkedStates[i]) keys.add(entryKeys[i].toString());
            }
            if (keys.size() == entryKeys.length) keys = new ArrayList<>(); // Add nothing on "All"
            Log.d("THREATS", join(keys, separator));
            SaveThreatsTask task = new SaveThreatsTask(this, getContext(), keys, getKey());
            task.execute();
        }
    }

    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        if (entryLabels == null || entryKeys == null || entryLabels.length != entryKeys.length) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array which are both the same length");

        }

        Context context = this.getContext();
        SharedPreferences prefs = PrefsUtil.getPrefs(context);
        String alertIds = prefs.getString(context.getString(R.string.pref_alert_threats_key), "");
        String[] selectedSplit = TextUtils.isEmpty(alertIds) || "-1".contentEquals(alertIds) ? null : alertIds.split(Pattern.quote(separator));

        boolean all = false;

        if (selectedSplit == null) {
            all = true;
            selectedSplit = new String[] {""}; // default to all
        }

        List<String> selectedList = Arrays.asList(selectedSplit); // Keys

        for (int i = 0; i < entryKeys.length; i++) {
            String key = entryKeys[i].toString();
            checkedStates[i] = selectedList.contains(key) || all ? true : false;
        }

        ArrayList<ThreatItem> alerts = new ArrayList<>();

        for (int i = 0; i < entryLabels.length; i++) {
            String label = entryLabels[i].toString();
            String key = entryKeys[i].toString();
            boolean checked = checkedStates[i];
            ThreatItem threatItem = new ThreatItem();
            // The item's index is its index into entryKeys and checkedStates.
            threatItem.index = i;
            threatItem.name = label;
            threatItem.key = key;
            threatItem.checked = checked;
            alerts.add(threatItem);
        }

        AlertHistoryAdapter adapter = new AlertHistoryAdapter(this, this.getContext(), alerts, alerts);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout searchableListView = (LinearLayout) inflater.inflate(R.layout.searchable_list_view, null);

        EditText searchEditText = searchableListView.findViewById(R.id.searchEditText);
        // The search box of the shared layout is hidden; only its list view is used here.
        searchEditText.setVisibility(View.GONE);

        ListView selectCityListView = searchableListView.findViewById(R.id.selectCityListView);
        selectCityListView.setAdapter(adapter);

        builder.setView(searchableListView);
    }
}
