/*
 * Holds the three views of an alert history row, so getView skips repeated findViewById lookups.
 */
package app.alerts.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class HistoryViewHolder {
    public LinearLayout citiesContainer;
    public TextView timeView;
    public TextView titleView;
}
