/*
 * Sends every edit of the search box to the adapter's filter. Only onTextChanged acts; the other
 * two callbacks are left empty.
 */
package widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Filters the picker's list with the text typed in the search box.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final SearchableAdapter adapter;
    public final EditText searchEditText;

    public SearchTextWatcher(SearchableAdapter adapter, EditText searchEditText) {
        this.adapter = adapter;
        this.searchEditText = searchEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke asks for a new Filter. The filtering runs off the main thread, and the
        // matching rows replace the shown list when the results are published.
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
