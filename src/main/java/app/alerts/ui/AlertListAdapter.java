/*
 * Feeds a RecyclerView list that mixes alert groups and push notifications. setItems wraps each
 * source object in an AlertEntry with a sort time and an id, sorts the entries into allItems, then
 * calls applyFilter. applyFilter copies into visibleItems the entries that pass the age, search
 * and city filters, and pushes match counts to the host activity's filter row and chip.
 * onBindViewHolder draws each visible entry: alert rows get a styled city list, truncated at 40
 * names unless the group id is in expandedIds, plus threat icons; notification rows get HTML body
 * text. refreshVisibleTitles rewrites titles already on screen and redraws only when pin-driven
 * re-sorting changes the order.
 */
package app.alerts.ui;

import alerts.AlertEntry;
import alerts.AlertGroup;
import alerts.City;
import alerts.PushNotification;
import alerts.SpecialCityIds;
import alerts.ThreatType;
import app.alerts.AlertModel;
import app.common.FilterHolder;
import app.handlers.MainTask;
import app.host.MainHost;
import app.prefs.AppSettings;
import text.StringUtils;
import app.sort.SortComparator;
import app.text.TextJoiner;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.UI.Elements.FilterRow;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;


public final class AlertListAdapter extends RecyclerView.Adapter {
    /**
     * Source of resources, strings and the settings read through AppSettings; the filter-row
     * update reaches the activity through filterHolder instead.
     */
    public final Main mainActivity;
    public final MainHost itemListener;
    /**
     * Every entry from the last setItems call, already sorted; applyFilter rebuilds visibleItems
     * from it without changing it.
     */
    public final ArrayList allItems = new ArrayList();
    /**
     * The entries actually shown; every adapter position indexes into this list, so it must only
     * be replaced together with a notify call.
     */
    public final ArrayList visibleItems = new ArrayList();
    public int filterMode = 1; // 1 = all, 2 = only entries matching the selected cities
    /**
     * An empty query turns searching off: every entry passes the search test and splitByMatch
     * highlights nothing.
     */
    public String searchQuery = "";
    public String searchOptions = "";
    /**
     * When true, applyFilter drops entries whose latest time is 24 hours or more in the past.
     */
    public boolean hideExpired = false;
    /**
     * Stays null until assigned; while null, applyFilter skips updating the filter row and chip.
     */
    public FilterHolder filterHolder;
    /**
     * Set by onAttachedToRecyclerView and cleared to null on detach.
     */
    public RecyclerView recyclerView;
    /**
     * Ids of alert groups whose city list is shown in full; onBindViewHolder checks it against
     * alert.id.
     */
    public final HashSet expandedIds = new HashSet();

    public AlertListAdapter(Main mainActivity, MainHost mainHost) {
        this.mainActivity = mainActivity;
        this.itemListener = mainHost;
    }

    /**
     * Either argument may be null and is then skipped. The list is cleared first, so each call
     * replaces the content instead of appending to it.
     */
    public final void setItems(ArrayList alerts, ArrayList notifications) {
        allItems.clear();
        ArrayList merged = new ArrayList();
        if (alerts != null) {
            Iterator it = alerts.iterator();
            while (it.hasNext()) {
                AlertGroup group = (AlertGroup) it.next();
                AlertEntry entry = new AlertEntry();
                entry.dismissed = false;
                entry.alert = group;
                ArrayList groupAlerts = group.alerts;
                // A group's sort time is the time of its last AlertModel, and 0 for a group with
                // no models.
                entry.sortOrder = groupAlerts.isEmpty() ? 0 : ((AlertModel) groupAlerts.get(groupAlerts.size() - 1)).time;
                entry.position = group.id;
                merged.add(entry);
            }
        }
        if (notifications != null) {
            Iterator it2 = notifications.iterator();
            while (it2.hasNext()) {
                PushNotification notification = (PushNotification) it2.next();
                AlertEntry entry2 = new AlertEntry();
                entry2.dismissed = false;
                entry2.notification = notification;
                entry2.sortOrder = notification.timestamp;
                entry2.position = notification.id;
                // Times are in epoch seconds. A notification whose pinUntil is still ahead is
                // flagged dismissed at load; refreshVisibleTitles later recomputes this flag as
                // time passes.
                if (((int) (System.currentTimeMillis() / 1000)) < notification.pinUntil) {
                    entry2.dismissed = true;
                }
                merged.add(entry2);
            }
        }
        // Sorting happens before the copy, so allItems keeps this order and applyFilter walks it
        // in that order before re-sorting visibleItems.
        Collections.sort(merged, new SortComparator(11));
        allItems.addAll(merged);
        applyFilter();
    }

    /**
     * Rebuilds visibleItems on each call and always ends with notifyDataSetChanged. Each entry
     * from setItems holds either an alert or a notification, which is what the alert/else branches
     * rely on.
     */
    public final void applyFilter() {
        visibleItems.clear();
        // City matches are counted unless a search narrows the "all" mode
        boolean notifyFilters = filterMode == 2 || searchQuery.isEmpty();
        // totalMatchingFilters counts entries that pass the search. activeMatchingFilters counts
        // those that also hit a selected city. For example, three search matches with one in the
        // user's cities give a chip label ending in "(1)".
        int totalMatchingFilters = 0;
        int activeMatchingFilters = 0;
        Iterator it = allItems.iterator();
        while (it.hasNext()) {
            AlertEntry entry = (AlertEntry) it.next();
            boolean filtered = false;

            // Hide entries older than 24 hours
            if (hideExpired) {
                // Age is measured from the group's last AlertModel. An empty group has time 0 and
                // therefore counts as expired whenever hideExpired is on.
                if (entry.alert != null) {
                    ArrayList alerts = entry.alert.alerts;
                    int time = alerts.isEmpty() ? 0 : ((AlertModel) alerts.get(alerts.size() - 1)).time;
                    int now = (int) (System.currentTimeMillis() / 1000);
                    // 86400 seconds is 24 hours. An entry exactly 24 hours old is already hidden
                    // because the test is >=.
                    if (now - time >= 86400) {
                        filtered = true;
                    }
                }
                // Checked only if not already filtered; since an entry has one source, at most one
                // of the two blocks applies.
                if (!filtered && entry.notification != null) {
                    int now = (int) (System.currentTimeMillis() / 1000);
                    if (now - entry.notification.timestamp >= 86400) {
                        filtered = true;
                    }
                }
            }

            if (!filtered) {
                // searchMatch starts true so that an empty query lets everything through.
                // cityMatch starts false and is only computed when notifyFilters is set.
                boolean searchMatch = true;
                boolean cityMatch = false;
                if (entry.alert != null) {
                    AlertGroup alert = entry.alert;
                    if (!searchQuery.isEmpty()) {
                        // Search terms are built once and cached on the alert
                        if (alert.searchTerms == null) {
                            // A LinkedHashSet keeps the first-seen order and drops repeated names.
                            // For example, an area shared by several alerted cities is stored
                            // once.
                            Set terms = new LinkedHashSet();
                            for (AlertModel model : (ArrayList<AlertModel>) alert.alerts) {
                                for (City city : (ArrayList<City>) model.alerts) {
                                    terms.add(city.getLocalizedName(mainActivity));
                                    terms.add(city.getArea(mainActivity).getLocalizedName(mainActivity));
                                }
                            }
                            // The cache is never cleared here, so later queries reuse the names
                            // built on first use.
                            alert.searchTerms = new ArrayList(terms);
                        }
                        // With a query present, at least one cached term must satisfy
                        // StringUtils.matchesQuery for the entry to count.
                        searchMatch = false;
                        Iterator termIterator = alert.searchTerms.iterator();
                        while (termIterator.hasNext()) {
                            if (StringUtils.matchesQuery((String) termIterator.next(), searchQuery, searchOptions)) {
                                searchMatch = true;
                                break;
                            }
                        }
                    }
                    // Runs only when counts are shown or mode 2 needs the answer. The settings are
                    // re-read for every entry and split on '|' into id lists.
                    if (notifyFilters && searchMatch) {
                        mainActivity.getString(R.string.default_string);
                        List selectedCityIds = Arrays.asList(AppSettings.getPrimaryCities(mainActivity).split("\\|"));
                        List selectedZones = Arrays.asList(AppSettings.getPrimaryAreas(mainActivity).split("\\|"));
                        boolean locationEnabled = AppSettings.isLocationEnabled(mainActivity);
                        List locationCityIds = Arrays.asList(AppSettings.getLocationCityIds(mainActivity).split("\\|"));
                        // A city hits if its id is a primary city, its area id is a primary area,
                        // or location is enabled and its id is among the location cities. The
                        // label lets the first hit leave both loops.
                        cityLoop:
                        for (AlertModel model : (ArrayList<AlertModel>) alert.alerts) {
                            for (City city : (ArrayList<City>) model.alerts) {
                                String cityIdText = String.valueOf(city.cityId);
                                if (selectedCityIds.contains(cityIdText) || selectedZones.contains(city.areaId) || (locationEnabled && locationCityIds.contains(cityIdText))) {
                                    cityMatch = true;
                                    break cityLoop;
                                }
                            }
                        }
                    }
                } else {
                    // Same search and city logic as the alert branch, except that the title and
                    // body text are also searchable.
                    PushNotification notification = entry.notification;
                    if (!searchQuery.isEmpty()) {
                        // Search terms are built once and cached on the notification
                        if (notification.searchTerms == null) {
                            Set terms = new LinkedHashSet();
                            terms.add(notification.getTitle(mainActivity));
                            terms.add(notification.getBody(mainActivity));
                            for (City city : (ArrayList<City>) notification.getCities(mainActivity)) {
                                terms.add(city.getLocalizedName(mainActivity));
                                terms.add(city.getArea(mainActivity).getLocalizedName(mainActivity));
                            }
                            notification.searchTerms = new ArrayList(terms);
                        }
                        searchMatch = false;
                        Iterator termIterator = notification.searchTerms.iterator();
                        while (termIterator.hasNext()) {
                            if (StringUtils.matchesQuery((String) termIterator.next(), searchQuery, searchOptions)) {
                                searchMatch = true;
                                break;
                            }
                        }
                    }
                    if (notifyFilters && searchMatch) {
                        // Notifications without cities match every filter
                        if (notification.cityIds.isEmpty()) {
                            cityMatch = true;
                        } else {
                            mainActivity.getString(R.string.default_string);
                            List selectedCityIds = Arrays.asList(AppSettings.getPrimaryCities(mainActivity).split("\\|"));
                            List selectedZones = Arrays.asList(AppSettings.getPrimaryAreas(mainActivity).split("\\|"));
                            boolean locationEnabled = AppSettings.isLocationEnabled(mainActivity);
                            List locationCityIds = Arrays.asList(AppSettings.getLocationCityIds(mainActivity).split("\\|"));
                            Iterator cities = notification.getCities(mainActivity).iterator();
                            while (cities.hasNext()) {
                                City city = (City) cities.next();
                                String cityIdText = String.valueOf(city.cityId);
                                if (selectedCityIds.contains(cityIdText) || selectedZones.contains(city.areaId) || (locationEnabled && locationCityIds.contains(cityIdText))) {
                                    cityMatch = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Counts are taken before the mode check, so they cover entries that mode 2 then
                // hides.
                if (searchMatch) {
                    totalMatchingFilters++;
                }
                if (searchMatch && cityMatch) {
                    activeMatchingFilters++;
                }
                // Mode 1 shows every search match. Mode 2 also needs cityMatch, which is computed
                // in that mode because notifyFilters is then always true.
                if (searchMatch && (filterMode != 2 || cityMatch)) {
                    visibleItems.add(entry);
                }
            }
        }
        // The visible list is re-sorted with its own comparator rather than kept in allItems
        // order.
        Collections.sort(visibleItems, new SortComparator(3));
        notifyDataSetChanged();
        // During a search in mode 1 notifyFilters is false, so the filter row and chip keep their
        // previous numbers.
        if (notifyFilters && filterHolder != null) {
            FilterHolder h = filterHolder;
            Main mainActivity = (Main) h.activity;
            FilterRow filterRow = mainActivity.filterRow;
            String countText = TextJoiner.join(totalMatchingFilters, " (", ")");
            MainTask mainTask = new MainTask(mainActivity, 1);
            filterRow.title = h.title;
            filterRow.subtitle = countText;
            filterRow.action = mainTask;
            filterRow.update();
            mainActivity.myAreasChip.setText(h.label + " (" + activeMatchingFilters + ")");
            // Until the activity reports filtersReady, each count update also posts a MainTask to
            // the filter bar.
            if (!mainActivity.filtersReady) {
                mainActivity.filterBar.post(new MainTask(mainActivity, 2));
            }
        }
    }

    @Override
    public final int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public final long getItemId(int position) {
        // Returns the entry's group or notification id rather than the adapter index.
        return ((AlertEntry) visibleItems.get(position)).position;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Holders are recycled, so colors, background, the expand link, the threat icons and the
     * instruction view are reset first; the alert or notification branch then sets what applies.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder vh = (RowViewHolder) holder;
        AlertEntry alertEntry = (AlertEntry) visibleItems.get(position);
        vh.titleText.setTextColor(mainActivity.getResources().getColor(R.color.primary_text));
        vh.container.setBackground(mainActivity.getResources().getDrawable(R.drawable.custom_rectangle_gradient_alertlist));
        vh.extraText.setVisibility(View.GONE);
        vh.extraText.setOnClickListener(null);
        for (int threat = 0; threat <= 8; threat++) {
            // Icons are found by resource name "threat0" to "threat8". Missing ones are skipped
            // here, but the loop for alerts below calls them without a null check, so alert rows
            // need all nine in the layout.
            View imageView = vh.itemView.findViewById(mainActivity.getResources().getIdentifier("threat" + threat, "id", mainActivity.getPackageName()));
            if (imageView != null) imageView.setVisibility(View.GONE);
        }
        View instructionView = vh.itemView.findViewById(mainActivity.getResources().getIdentifier("instruction", "id", mainActivity.getPackageName()));
        if (instructionView != null) instructionView.setVisibility(View.GONE);
        
        if (alertEntry.alert != null) {
            AlertGroup alert = alertEntry.alert;
            String areasText = alert.getAreaNames(mainActivity);
            // Groups that are drill-only get a drill prefix before the area names, plus the drill
            // title color and background.
            if (alert.isDrillOnly()) {
                areasText = mainActivity.getString(R.string.drill_alert) + " | " + areasText;
                vh.titleText.setTextColor(mainActivity.getResources().getColor(R.color.drill_alert));
                vh.container.setBackground(mainActivity.getResources().getDrawable(R.drawable.custom_rectangle_gradient_alertlist_drill));
            }
            vh.detailText.setText(areasText);
            vh.titleText.setText(alert.getSummary(mainActivity));
            boolean expanded = expandedIds.contains(alert.id);
            String defaultString = mainActivity.getString(R.string.default_string);
            String selectedCities = AppSettings.getPrimaryCities(mainActivity);
            String selectedAreas = AppSettings.getPrimaryAreas(mainActivity);
            // Only when neither cities nor areas are chosen is no city treated as selected.
            boolean noSpecialOrSelected = defaultString.equals(selectedCities) && defaultString.equals(selectedAreas);
            ArrayList selected = new ArrayList();
            ArrayList alertList = alert.alerts;
            // Collects the distinct localized names of alerted cities in the user's selection,
            // sorted with the default-locale Collator.
            if (!noSpecialOrSelected) {
                List selectedCityIds = Arrays.asList(selectedCities.split("\\|"));
                List selectedZones = Arrays.asList(selectedAreas.split("\\|"));
                boolean locationEnabled = AppSettings.isLocationEnabled(mainActivity);
                List locationCityIds = Arrays.asList(AppSettings.getLocationCityIds(mainActivity).split("\\|"));
                for (AlertModel model : (ArrayList<AlertModel>) alertList) {
                    for (City city : (ArrayList<City>) model.alerts) {
                        String title = city.getLocalizedName(mainActivity);
                        if (!selected.contains(title)) {
                            String cityIdText = String.valueOf(city.cityId);
                            if (selectedCityIds.contains(cityIdText) || selectedZones.contains(city.areaId) || (locationEnabled && locationCityIds.contains(cityIdText))) {
                                selected.add(title);
                            }
                        }
                    }
                }
                Collections.sort(selected, Collator.getInstance());
            }
            // Special cities are those whose id appears in SpecialCityIds and which are not
            // already selected; they are placed ahead of the remaining cities.
            ArrayList special = new ArrayList();
            for (AlertModel model : (ArrayList<AlertModel>) alertList) {
                for (City city : (ArrayList<City>) model.alerts) {
                    String title = city.getLocalizedName(mainActivity);
                    if (!special.contains(title) && !selected.contains(title) && SpecialCityIds.ids.contains(String.valueOf(city.cityId))) {
                        special.add(title);
                    }
                }
            }
            Collections.sort(special, Collator.getInstance());
            ArrayList allCities = new ArrayList(special);
            // Regular cities are the names that are neither selected nor special, so the three
            // lists never share a name.
            ArrayList regular = new ArrayList();
            for (AlertModel model : (ArrayList<AlertModel>) alertList) {
                for (City city : (ArrayList<City>) model.alerts) {
                    String title = city.getLocalizedName(mainActivity);
                    if (!regular.contains(title) && !selected.contains(title) && !SpecialCityIds.ids.contains(String.valueOf(city.cityId))) {
                        regular.add(title);
                    }
                }
            }
            Collections.sort(regular, Collator.getInstance());
            allCities.addAll(regular);

            int selectedCitiesCount = selected.size();
            int allCitiesCount = allCities.size();
            // Because the lists are disjoint, this is the number of distinct names that could be
            // shown.
            int totalRawLength = selectedCitiesCount + allCitiesCount;
            ArrayList selectedAreasArrayList = new ArrayList();
            ArrayList nonSelectedAreasArrayList = new ArrayList();
            ArrayList allCitiesAreasArrayList = new ArrayList();
            ArrayList nonAllCitiesAreasArrayList = new ArrayList();
            // Each list is split so that names matching the search come first; with an empty query
            // every name goes to the second list.
            splitByMatch(selected, selectedAreasArrayList, nonSelectedAreasArrayList);
            splitByMatch(allCities, allCitiesAreasArrayList, nonAllCitiesAreasArrayList);
            
            // Display order is selected matches, other matches, selected non-matches, then other
            // non-matches. The bold flags mark the two selected groups for bold styling and the
            // origin color.
            List groups = Arrays.asList(selectedAreasArrayList, allCitiesAreasArrayList, nonSelectedAreasArrayList, nonAllCitiesAreasArrayList);
            boolean[] bold = {true, false, true, false};
            // The four groups share one budget of 40 names. For example, with no query, 5 selected
            // and 50 other cities, groups one and two are empty, 5 selected names are shown, then
            // 35 others, and 55 - 40 = 15 is offered for expansion.
            int limit = expanded ? Integer.MAX_VALUE : 40;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < groups.size(); i++) {
                List group = (List) groups.get(i);
                List items = group.subList(0, Math.min(group.size(), limit));
                limit -= items.size();
                boolean b = bold[i];
                if (!items.isEmpty()) {
                    // A separating comma is added only between non-empty groups.
                    if (builder.length() > 0) builder.append(", ");
                    int start = builder.length();
                    builder.append(TextUtils.join(", ", items));
                    int end = builder.length();
                    if (b) {
                        builder.setSpan(new StyleSpan(1), start, end, 33);
                        int color = mainActivity.getResources().getColor(R.color.origin_text_color);
                        builder.setSpan(new ForegroundColorSpan(color), start, end, 33);
                    } else {
                        int color2 = mainActivity.getResources().getColor(R.color.origin_text_color_default);
                        builder.setSpan(new ForegroundColorSpan(color2), start, end, 33);
                    }
                }
            }
            int remainingCount = expanded ? 0 : Math.max(0, totalRawLength - 40);
            vh.statusText.setText(builder);
            
            // Expanded rows offer a collapse link, truncated rows an expand link showing the
            // hidden count, and other rows hide the link. The last argument to RowClickListener
            // tells the two links apart.
            if (expanded) {
                vh.extraText.setVisibility(View.VISIBLE);
                vh.extraText.setText(mainActivity.getString(R.string.collapse_cities));
                vh.extraText.setOnClickListener(new RowClickListener(this, vh, alert, 0));
            } else if (remainingCount > 0) {
                vh.extraText.setVisibility(View.VISIBLE);
                vh.extraText.setText(mainActivity.getString(R.string.expand_cities, remainingCount));
                vh.extraText.setOnClickListener(new RowClickListener(this, vh, alert, 1));
            } else {
                vh.extraText.setVisibility(View.GONE);
                vh.extraText.setOnClickListener(null);
            }

            // Collects the group's threat numbers so that only icons 0 to 8 whose number is
            // present are shown; each icon's content description comes from ThreatType.
            ArrayList threatsList = new ArrayList();
            Iterator iterator = alert.threatTypes.iterator();
            while (iterator.hasNext()) {
                ThreatType threat = (ThreatType) iterator.next();
                threatsList.add(Integer.valueOf(threat.threatType));
            }
            
            for (int threat = 0; threat <= 8; threat++) {
                View imageView = vh.itemView.findViewById(mainActivity.getResources().getIdentifier("threat" + threat, "id", mainActivity.getPackageName()));
                int visibility = threatsList.contains(Integer.valueOf(threat)) ? View.VISIBLE : View.GONE;
                imageView.setVisibility(visibility);
                imageView.setContentDescription(new ThreatType(threat).getThreatLabel(mainActivity));
            }
            
            View instructionViewLocal = vh.itemView.findViewById(mainActivity.getResources().getIdentifier("instruction", "id", mainActivity.getPackageName()));
            instructionViewLocal.setVisibility(View.GONE);
        } else if (alertEntry.notification != null) {
            PushNotification notification = alertEntry.notification;
            vh.detailText.setText(notification.getTitle(mainActivity));
            vh.titleText.setText(notification.getCitiesText(mainActivity));
            // Text between asterisks becomes bold HTML. The match is non-greedy, so "*a* and *b*"
            // gives two bold runs instead of one spanning the word "and".
            String notificationText = notification.getBody(mainActivity).replaceAll("\\*(.*?)\\*", "<b>$1</b>");
            // API 24 and later use the overload that takes a mode flag; older versions fall back
            // to the single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                vh.statusText.setText(Html.fromHtml(notificationText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                vh.statusText.setText(Html.fromHtml(notificationText));
            }
            View instructionViewLocal = vh.itemView.findViewById(mainActivity.getResources().getIdentifier("instruction", "id", mainActivity.getPackageName()));
            // Every notification row shows the instruction view. isInstruction only chooses green
            // styling over red.
            instructionViewLocal.setVisibility(View.VISIBLE);
            if (notification.isInstruction()) {
                vh.titleText.setTextColor(mainActivity.getResources().getColor(R.color.green_alert));
                vh.container.setBackground(mainActivity.getResources().getDrawable(R.drawable.custom_rectangle_gradient_alertlist_ins));
            } else {
                vh.titleText.setTextColor(mainActivity.getResources().getColor(R.color.red_alert));
                vh.container.setBackground(mainActivity.getResources().getDrawable(R.drawable.custom_rectangle_gradient_alertlist_warning));
            }
        }
        vh.itemView.setOnClickListener(new OpenAlertListener(alertEntry, itemListener));
    }

    /**
     * Only the five fixed views are cached on the holder. The threat and instruction views are
     * looked up by name at bind time.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        View inflate = inflater.inflate(R.layout.alert_list_item, parent, false);
        RowViewHolder vh = new RowViewHolder(inflate);
        vh.titleText = inflate.findViewById(R.id.titleText);
        vh.detailText = inflate.findViewById(R.id.detailText);
        vh.statusText = inflate.findViewById(R.id.statusText);
        vh.extraText = inflate.findViewById(R.id.extraText);
        vh.container = inflate.findViewById(R.id.border);
        return vh;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /**
     * Two passes. First it rewrites titles for holders currently laid out (off-screen positions
     * return null) and ignores any failure row by row. Then it recomputes the pin state of every
     * notification, re-sorts the visible list and redraws only if the id order changed.
     */
    public final void refreshVisibleTitles(RecyclerView rv) {
        for (int i = 0; i <= visibleItems.size() - 1; i++) {
            try {
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    RowViewHolder vh = (RowViewHolder) holder;
                    AlertEntry entry = (AlertEntry) visibleItems.get(i);
                    if (entry.alert != null) {
                        vh.titleText.setText(entry.alert.getSummary(mainActivity));
                    } else if (entry.notification != null) {
                        vh.titleText.setText(entry.notification.getCitiesText(mainActivity));
                    }
                }
            } catch (Exception e) {
            }
        }
        try {
            // Ids are recorded before sorting so that the new order can be compared position by
            // position.
            ArrayList oldPositions = new ArrayList();
            Iterator iterator = visibleItems.iterator();
            while (iterator.hasNext()) {
                AlertEntry entry = (AlertEntry) iterator.next();
                oldPositions.add(entry.position);
            }
            int now = (int) (System.currentTimeMillis() / 1000);
            Iterator iterator2 = allItems.iterator();
            while (iterator2.hasNext()) {
                AlertEntry entry = (AlertEntry) iterator2.next();
                if (entry.notification != null) {
                    // Unlike setItems, this also clears the flag once pinUntil has passed.
                    entry.dismissed = now < entry.notification.pinUntil;
                }
            }
            Collections.sort(visibleItems, new SortComparator(4));
            // Only redraw when the order actually changed
            if (oldPositions.size() == visibleItems.size()) {
                for (int i = 0; i < oldPositions.size(); i++) {
                    if (!((Integer) oldPositions.get(i)).equals(((AlertEntry) visibleItems.get(i)).position)) {
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills targetA with names that match the current query and targetB with the rest, keeping
     * source order; an empty query sends everything to targetB.
     */
    public final void splitByMatch(ArrayList sourceList, ArrayList targetA, ArrayList targetB) {
        boolean queryEmpty = searchQuery.isEmpty();
        Iterator iterator = sourceList.iterator();
        while (iterator.hasNext()) {
            String area = (String) iterator.next();
            if (!queryEmpty && StringUtils.matchesQuery(area, searchQuery, searchOptions)) {
                targetA.add(area);
            } else {
                targetB.add(area);
            }
        }
    }
}
