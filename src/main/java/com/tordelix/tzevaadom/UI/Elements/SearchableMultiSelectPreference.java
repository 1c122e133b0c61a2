/*
 * A ListPreference that shows its entries as a searchable checkbox list and stores the checked
 * entry values as one string joined by a separator. onPrepareDialogBuilder splits the stored
 * string (or the default value) to fill checkedStates, builds one SelectableItem per entry and
 * wires a SearchableAdapter and a search box into the dialog view. onDialogClosed reads
 * checkedStates back into a key list and hands it to saveSelection, which writes the joined
 * string, updates the preference value and starts a SaveSelectionTask. checkedStates is public, is
 * also written by setAllChecked, and is sized from the entries.
 */
package com.tordelix.tzevaadom.UI.Elements;

import app.common.AppHelpers;

import widgets.SearchableAdapter;
import widgets.SearchEditorActionListener;
import widgets.SearchTextWatcher;
import widgets.SelectableItem;
import widgets.SaveSelectionTask;

import prefs.PrefsUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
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


import alerts.City;

import com.tordelix.tzevaadom.R;

public class SearchableMultiSelectPreference extends ListPreference {
    /**
     * One flag per entry, indexed like getEntries() and getEntryValues(); it is reallocated
     * whenever entries are set and refilled from the stored value each time the dialog is
     * prepared.
     */
    public boolean[] checkedStates;
    /**
     * Used both to join and to split the stored selection; splitting quotes it, so the default
     * pipe is matched literally rather than as a regex.
     */
    public String separator; 
    /**
     * Index of the entry treated as the first item; that item never gets a city key in
     * onPrepareDialogBuilder.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * An entry value that is never saved even when checked; it comes from the first styled
     * attribute and is null if absent.
     */
    public String excludedValue;
    /**
     * Fallback selection used when nothing is stored for the key; it is taken from
     * android:defaultValue and stays empty if that is not set.
     */
    public String defaultValueText = "";

    public SearchableMultiSelectPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        separator = "|"; // set default separator
        excludedValue = null;

        // Attribute 0 is read as the excluded value and attribute 1 as the separator, by their
        // index in the styleable.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SearchableMultiSelectPreference);
        excludedValue = a.getString(0);
        String separator = a.getString(1);

        if (separator != null) {
            this.separator = separator;
        }

        // The platform default value is read separately so it can serve as the raw selection text.
        TypedArray b = context.obtainStyledAttributes(attributeSet, new int[] {android.R.attr.defaultValue});

        String defaultValueTextStr = b.getString(0);
        if (defaultValueTextStr != null) {
            defaultValueText = defaultValueTextStr;
        }
        b.recycle();

        // Entries given in XML already exist here, so checkedStates is sized before any setEntries
        // call.
        if (this.getEntries() != null) {
            checkedStates = new boolean[this.getEntries().length];
        }

        a.recycle();
    }

    @Override
    public final void setEntries(CharSequence[] entries) {
        super.setEntries(entries);
        if (entries == null) return;
        checkedStates = new boolean[entries.length];
    }

    public final void showPicker() {
        super.showDialog(null);
    }

    /**
     * Sets the value and refreshes the summary; any exception from setValue is swallowed, so
     * notifyChanged still runs.
     */
    public final void updateValue(String v) {
        try {
            setValue(v);
        } catch (Exception ignored) {}
        notifyChanged();
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        ArrayList<String> keys = new ArrayList<>();
        CharSequence[] entryValues = getEntryValues();
        if (positiveResult && entryValues != null) {

                if (entryValues.length > 1 && entryValues[0].equals(getContext().getString(R.string.pref_alerts_all)) && checkedStates[0]) {
                    keys.add(getContext().getString(R.string.pref_alerts_all));
                    saveSelection(separator, keys);
                    return;
                }

                for (int i = 0; i < entryValues.length; i++) {
                    if (checkedStates[i]) {
                        String key = (String) entryValues[i];
                        if (excludedValue == null || !key.equals(excludedValue)) {
                            keys.add(key);

                        }
                    }
                }

                // An empty choice, including one where only the excluded value was checked, is
                // stored as the pref_location_all string rather than an empty string.
                if (keys.size() == 0) keys.add(getContext().getString(R.string.pref_location_all));

                saveSelection(separator, keys);
        }
    }

    /**
     * Joins the keys, e.g. [A, B] with "|" gives "A|B" and an empty list gives "". It then writes
     * that string to the shared prefs, updates this preference's value and runs a
     * SaveSelectionTask with the same keys and string.
     */
    public final void saveSelection(String separator, ArrayList<String> keys) {
        // Join the selected keys with the separator
        Iterator<String> iterator = keys.iterator();
        String value;
        if (!iterator.hasNext()) {
            value = "";
        } else {
            StringBuilder builder = new StringBuilder(String.valueOf(iterator.next()));
            while (iterator.hasNext()) {
                builder.append(separator);
                builder.append(iterator.next());
            }
            value = builder.toString();
        }
        PrefsUtil.putString(getContext(), getKey(), value);
        updateValue(value);
        SaveSelectionTask task = new SaveSelectionTask(this, getContext(), keys, getKey(), value);
        task.execute();
    }

    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries(); // cityNames
        CharSequence[] entryValues = getEntryValues();
        Context c = this.getContext();

        // Display names are the localized area names of each non-special city, in the order
        // getCities returns them.
        ArrayList<City> cities = AppHelpers.getCities(c);

        ArrayList<String> displayNames = new ArrayList<>();
        for (City city : cities) {
            if (!city.isSpecial) {
                displayNames.add(city.getArea(c).getLocalizedName(c) + "");
            }
        }

        String[] cityNames = displayNames.toArray(new String[displayNames.size()]);

        // Throws before any flag is touched if entries and values differ in length.
        if (entries == null || entryValues == null || entries.length != entryValues.length) {
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
        }

        CharSequence[] cityKeys = getEntryValues();
        SharedPreferences prefs = PrefsUtil.getPrefs(this.getContext());
        String selectedValues = prefs.getString(this.getKey(), null);
        // A missing stored value falls back to defaultValueText; an empty stored string leaves
        // selectedSplit null below.
        String selectedValuesToUse = selectedValues == null ? defaultValueText : selectedValues;

        String[] selectedSplit = (selectedValuesToUse == null || "".equals(selectedValuesToUse)) ? null : selectedValuesToUse.split(Pattern.quote(separator));
        boolean includeAll = false;

        // Example: with nothing stored and defaultValueText equal to the pref_alerts_all string,
        // includeAll becomes true and every flag below is set; an empty default checks only an
        // entry whose value is the empty string, if there is one.
        if (selectedSplit == null) {
             if (defaultValueText != null && !defaultValueText.isEmpty()){
                 selectedSplit = new String[]{defaultValueText};
                 includeAll = defaultValueText.equals(this.getContext().getString(R.string.pref_alerts_all));
             }
             else {
                 selectedSplit = new String[] {""}; // default to nothing selected
             }

        }

        List<String> selectedList = Arrays.asList(selectedSplit);

        // A stored selection holding just the pref_alerts_all string also checks everything.
        if (selectedList.size() == 1 && selectedList.get(0).equals(this.getContext().getString(R.string.pref_alerts_all))) {
            includeAll = true;
        }

        for (int i = 0; i < cityKeys.length; i++) {
            if (selectedList.contains(cityKeys[i])) {
                checkedStates[i] = true;
            } else {
                checkedStates[i] = includeAll;
            }
        }

        ArrayList<SelectableItem> selectableItems = new ArrayList<SelectableItem>();
        ArrayList<SelectableItem> filter = new ArrayList<SelectableItem>();
        // City keys are attached only when the number of entry values equals the number of
        // non-special cities, and never to the entry at DEFAULT_INDEX.
        boolean shouldUseCitiesOptimization = entryValues.length == cityNames.length;
        for (int i = 0; i < entries.length; i++) {
            String label = entries[i].toString();
            boolean isFirst = (i == DEFAULT_INDEX) ? true : false;
            boolean checked = checkedStates[i];
            String key = null;

            if (shouldUseCitiesOptimization && !isFirst) {
                key = cityNames[i];
            }

            SelectableItem item = new SelectableItem();
            item.label = label;
            item.key = key;
            item.checked = checked;
            item.isFirst = isFirst;
            selectableItems.add(item);
            filter.add(item);
        }

        // Only filter is sorted; selectableItems keeps entry order, and both lists hold the same
        // item objects.
        Collections.sort(filter);

        SearchableAdapter adapter = new SearchableAdapter(this, this.getContext(), filter, filter, entries, selectableItems);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout searchableListView = (LinearLayout) inflater.inflate(R.layout.searchable_list_view, null);

        EditText searchEditText = (EditText) searchableListView.findViewById(R.id.searchEditText);

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

        searchEditText.addTextChangedListener(new SearchTextWatcher(adapter, searchEditText));

        ListView selectCityListView = (ListView) searchableListView.findViewById(R.id.selectCityListView);
        selectCityListView.setAdapter(adapter);

        builder.setView(searchableListView);
    }

    /**
     * Checks or unchecks every row of an open dialog's list together with the flag at the same
     * index; it returns without change if the dialog or its list view is missing.
     */
    public static void setAllChecked (SearchableMultiSelectPreference preference, Dialog dialog, boolean checked) {
        if (dialog == null) return;
        AlertDialog alertDialog = (android.app.AlertDialog) dialog;
        ListView selectCityListView = (ListView) alertDialog.findViewById(R.id.selectCityListView);
        if (selectCityListView == null) return;
        int count = selectCityListView.getCount();
        for (int i = 0; i < count; i++) {
            selectCityListView.setItemChecked(i, checked);
            preference.checkedStates[i] = checked;
        }
    }
}
