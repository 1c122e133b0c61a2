/*
 * Reacts only to the start of a user drag on the list: it hides the soft keyboard for the list's
 * window, then lets Main close the search if the search holds no text.
 */
package scroll;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.tordelix.tzevaadom.Main;

/** When the user starts dragging the history list: hide the keyboard, close an empty search. */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Main main;

    public ScrollListener(int kind, Main main) {
        this.kind = kind;
        this.main = main;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_DRAGGING) return;
        // getSystemService can return null; the keyboard step is then skipped, but the search
        // check still runs.
        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
        }
        Main.hideSearchIfEmpty(main);
    }
}
