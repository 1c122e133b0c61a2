package app.alerts.ui;

import android.graphics.Rect;
import android.view.View;

import m0.C_2;

public final class SpacingDecoration extends C_2 {
    public final int bottomSpace;

    @Override
    public final void a(Rect rect, View view) {
        // Only the bottom is set; the other three sides are left as they are.
        rect.bottom = this.bottomSpace;
    }

    public SpacingDecoration(int i) {
        this.bottomSpace = i;
    }
}
