package widgets;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tordelix.tzevaadom.UI.Elements.SearchableMultiSelectPreference;

/**
 * The keyboard's action key in the search box only closes the keyboard; the list is already
 * filtered while typing.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchableMultiSelectPreference preference;

    public SearchEditorActionListener(SearchableMultiSelectPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        InputMethodManager imm = (InputMethodManager) preference.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
        return true;
    }
}
