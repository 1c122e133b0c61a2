/*
 * Backs the dialog's list. shown, all and entryOrder hold the same SelectableItem objects, so
 * toggling a row changes that item in every list at once. Its index in entryOrder then writes the
 * same state into the preference's checkedStates. Filtering rebuilds shown from all on each search
 * text. Every change ends in notifyDataSetChanged, which redraws the rows from the items' flags.
 */
package widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.UI.Elements.SearchableMultiSelectPreference;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the searchable multi-select dialog. shown is the list on screen (sorted, filtered by the
 * search text), all the full sorted list, entryOrder the same items in entry order: an item's
 * index there is its index in the preference's checkedStates. The first row ("all") checks or
 * clears every entry and is shown only while no search text is typed.
 */
public final class SearchableAdapter extends BaseAdapter implements Filterable {
    public final SearchableMultiSelectPreference preference;
    public final Context context;
    public ArrayList<SelectableItem> shown;
    public final ArrayList<SelectableItem> all;
    public final CharSequence[] entries;
    public final ArrayList<SelectableItem> entryOrder;

    public SearchableAdapter(SearchableMultiSelectPreference preference, Context context, ArrayList<SelectableItem> shown,
                             ArrayList<SelectableItem> all, CharSequence[] entries, ArrayList<SelectableItem> entryOrder) {
        this.preference = preference;
        this.context = context;
        // Copied, so the adapter's list does not share storage with the list the caller passed.
        this.shown = new ArrayList<>(shown);
        this.all = all;
        this.entries = entries;
        this.entryOrder = entryOrder;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view keeps whatever it showed before, so every field below is set again for
        // the current item.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.threat_select_row, parent, false);
        }
        final SelectableItem item = shown.get(position);
        ((TextView) view.findViewById(R.id.threat_name)).setText(item.label);
        TextView description = view.findViewById(R.id.threat_hint);
        // The first row has a null key, so its hint line is emptied and hidden; every other row
        // shows its key under the label.
        description.setText(item.key == null ? "" : item.key);
        description.setVisibility(item.key == null ? View.GONE : View.VISIBLE);
        CheckBox checkBox = view.findViewById(R.id.threat_checkbox);
        // The checkbox takes neither clicks nor focus, so a tap anywhere on the row reaches the
        // row's listener and goes through toggle.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setChecked(item.checked);
        // The listener is replaced on each bind, because a recycled view may have been bound to a
        // different item before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        });
        return view;
    }

    /**
     * The "all" row sets every entry to its new state. Clearing any other entry also clears the
     * "all" row, which would otherwise be the only value saved.
     */
    public void toggle(SelectableItem item) {
        boolean checked = !item.checked;
        if (item.isFirst) {
            // The dialog's state is set through setAllChecked first; the loop below then sets the
            // items and checkedStates to match.
            SearchableMultiSelectPreference.setAllChecked(preference, preference.getDialog(), checked);
            // Every entry takes the new state, including index 0 when that is the "all" row. The
            // loop writes both the item objects and checkedStates, so the two stay in step.
            for (int i = 0; i < entryOrder.size(); i++) {
                entryOrder.get(i).checked = checked;
                preference.checkedStates[i] = checked;
            }
        } else {
            item.checked = checked;
            // SelectableItem has no equals, so indexOf matches by identity. item must therefore be
            // one of the objects held in entryOrder for its slot in checkedStates to be found.
            preference.checkedStates[entryOrder.indexOf(item)] = checked;
            // Only the unchecking path touches row 0. The isFirst test covers an entryOrder whose
            // first entry is not the "all" row.
            if (!checked && !entryOrder.isEmpty() && entryOrder.get(0).isFirst) {
                entryOrder.get(0).checked = false;
                preference.checkedStates[0] = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter that reads only from all, so a search is never narrowed by
        // the result of the one before it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is trimmed and lower-cased with the root locale, and so are the labels
                // and keys below, so matching ignores case. For example, " Ab " becomes "ab" and
                // matches the label "Cab".
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                ArrayList<SelectableItem> result = new ArrayList<>();
                for (SelectableItem item : all) {
                    // An empty query keeps every item, the "all" row included. Any other query
                    // drops the "all" row and keeps items whose label or key contains the query.
                    if (query.isEmpty()) {
                        result.add(item);
                    } else if (!item.isFirst && (String.valueOf(item.label).toLowerCase(Locale.ROOT).contains(query)
                            || (item.key != null && item.key.toLowerCase(Locale.ROOT).contains(query)))) {
                        result.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, so shown is only ever replaced there.
                shown = (ArrayList<SelectableItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
