/*
 * Adds bottomSpace pixels below every item, including the last, and leaves the other three offsets
 * as they were passed in.
 */
package app.alerts.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int bottomSpace;

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        rect.bottom = this.bottomSpace;
    }

    public SpacingDecoration(int i) {
        this.bottomSpace = i;
    }
}
