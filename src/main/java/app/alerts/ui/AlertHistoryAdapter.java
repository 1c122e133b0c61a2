/*
 * Binds list rows in one of two modes fixed by the constructor: mode 0 draws alert history entries
 * for an AlertView screen, and mode 1 draws selectable threat rows for a
 * ThreatsMultiSelectPreference. Both branches of getView reuse a recycled row when one is given,
 * keeping a holder in its tag, then fill it from items at the given position. In mode 1 the check
 * state is read from the preference's checkedStates array by each item's own index, and a
 * CheckedChangeListener is attached to every checkbox.
 */
package app.alerts.ui;

import threats.CheckedChangeListener;
import threats.ThreatItem;
import threats.ThreatItemHolder;

import app.alerts.AlertModel;
import app.listeners.ClickActionListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordelix.tzevaadom.AlertView;
import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.UI.Elements.ThreatsMultiSelectPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AlertHistoryAdapter extends ArrayAdapter {
    // 0: alert history rows shown by AlertView, 1: threat rows of ThreatsMultiSelectPreference
    public final int mode;
    /**
     * The screen that owns the rows; getView casts it to AlertView in mode 0 and to
     * ThreatsMultiSelectPreference in mode 1.
     */
    public Object host;
    /**
     * Rows read by getView: AlertModel entries in mode 0, ThreatItem entries in mode 1.
     */
    public ArrayList items;

    /**
     * Mode 0 constructor; it sets neither host nor items, so both public fields must be assigned
     * before the list first draws a row.
     */
    public AlertHistoryAdapter(Context context, int i, List list) {
        super(context, i, list);
        mode = 0;
    }

    /**
     * Only history mode reports stable ids; threat rows keep the ArrayAdapter default.
     */
    @Override
    public boolean hasStableIds() {
        switch (this.mode) {
            case 0:
                return true;
            default:
                return super.hasStableIds();
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        HistoryViewHolder historyViewHolder;
        ThreatItemHolder threatItemHolder;
        int i2 = this.mode;
        Object obj = this.host;
        switch (i2) {
            case 0:
                AlertView alertView = (AlertView) obj;
                // With no recycled view, inflate the row and cache its three child views in a
                // HistoryViewHolder stored as the view's tag.
                if (view == null) {
                    view = ((LayoutInflater) alertView.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_view_row, null);
                    HistoryViewHolder historyViewHolder2 = new HistoryViewHolder();
                    historyViewHolder2.citiesContainer = view.findViewById(R.id.cities_container);
                    historyViewHolder2.timeView = view.findViewById(R.id.alert_time);
                    historyViewHolder2.titleView = view.findViewById(R.id.alert_title);
                    view.setTag(historyViewHolder2);
                    historyViewHolder = historyViewHolder2;
                } else {
                    historyViewHolder = (HistoryViewHolder) view.getTag();
                }
                AlertModel alertModel = (AlertModel) this.items.get(i);
                if (alertModel != null) {
                    // time is in seconds, hence the multiply by 1000; the result is formatted in
                    // the device's default time zone, so a value of 90 shows as 00:01:30 only when
                    // that zone is UTC.
                    String format = new SimpleDateFormat("HH:mm:ss").format(new Date(alertModel.time * 1000L));
                    historyViewHolder.timeView.setText(format);
                    String title = alertModel.threatLevel.getThreatLabel(alertView);
                    // Drill alerts put the drill string in front, so the title reads drill label,
                    // a pipe, then the threat label.
                    if (alertModel.isDrill) {
                        title = alertView.getString(R.string.drill_alert) + " | " + title;
                    }
                    historyViewHolder.titleView.setText(title);
                    // A recycled row still holds the previous alert's zone rows, so they are
                    // removed before new ones are added.
                    historyViewHolder.citiesContainer.removeAllViews();
                    HashMap groupCitiesByZone = alertModel.groupCitiesByZone();
                    Iterator it = groupCitiesByZone.keySet().iterator();
                    while (it.hasNext()) {
                        String str = (String) it.next();
                        // One zone_cities_row per zone, its cities joined with commas: a zone with
                        // A and B shows "A, B". Zones appear in HashMap key order.
                        String join = TextUtils.join(", ", (Iterable) groupCitiesByZone.get(str));
                        View inflate = LayoutInflater.from(alertView).inflate(R.layout.zone_cities_row, null);
                        ((TextView) inflate.findViewById(R.id.zone_name)).setText(str);
                        ((TextView) inflate.findViewById(R.id.zone_cities)).setText(join);
                        // Drill alerts also recolor the zone name.
                        if (alertModel.isDrill) {
                            ((TextView) inflate.findViewById(R.id.zone_name)).setTextColor(alertView.getResources().getColor(R.color.drill_alert));
                        }
                        historyViewHolder.citiesContainer.addView(inflate);
                    }
                }
                return view;
            default:
                // Threat mode uses its own holder type but the same inflate-or-reuse pattern.
                if (view == null) {
                    view2 = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.threat_select_row, null);
                    threatItemHolder = new ThreatItemHolder();
                    threatItemHolder.nameView = view2.findViewById(R.id.threat_name);
                    threatItemHolder.hintView = view2.findViewById(R.id.threat_hint);
                    threatItemHolder.checkBox = view2.findViewById(R.id.threat_checkbox);
                    view2.setTag(threatItemHolder);
                } else {
                    view2 = view;
                    threatItemHolder = (ThreatItemHolder) view.getTag();
                }
                ThreatItem threatItem = (ThreatItem) this.items.get(i);
                String str2 = threatItem.name;
                threatItemHolder.nameView.setText(str2);
                // Only the first row shows the selection hint; every other row hides it, so a
                // recycled first row does not carry the hint down the list.
                if (i == 0) {
                    threatItemHolder.hintView.setText(getContext().getString(R.string.threat_select_hint));
                    threatItemHolder.hintView.setVisibility(View.VISIBLE);
                } else {
                    threatItemHolder.hintView.setVisibility(View.GONE);
                }
                // The old listener is cleared first, because setChecked on a recycled view would
                // otherwise fire the previous row's listener with this row's state.
                threatItemHolder.checkBox.setOnCheckedChangeListener(null);
                // State is looked up by the item's own index, not by list position.
                threatItemHolder.checkBox.setChecked(((ThreatsMultiSelectPreference) obj).checkedStates[threatItem.index]);
                view2.setOnClickListener(new ClickActionListener(2, threatItemHolder));
                // Attached only after the state is set, so binding the row does not trigger it.
                threatItemHolder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, threatItem.index, threatItemHolder, threatItem));
                return view2;
        }
    }

    /**
     * Mode 1 constructor: the superclass gets arrayList, which sets the row count, while getView
     * reads rows from arrayList2, so both lists must keep the same length and order.
     */
    public AlertHistoryAdapter(ThreatsMultiSelectPreference threatsMultiSelectPreference, Context context, ArrayList arrayList, ArrayList arrayList2) {
        super(context, R.layout.threat_select_row, arrayList);
        mode = 1;
        host = threatsMultiSelectPreference;
        items = arrayList2;
    }
}
