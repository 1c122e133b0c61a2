/*
 * Parses alert history JSON into groups of AlertModel entries, each group also recording its id,
 * optional description and the threat types seen among its alerts. parseHistory reads the
 * "alertsHistory" array and builds one AlertGroup per element, optionally dropping groups whose
 * last alert is at least a day old. The instance methods then derive display data from the parsed
 * alerts: their times for relative and range text, the localized area names of their cities, and
 * whether the group counts as drill-only. Parse failures are swallowed, so a malformed element
 * yields a partly filled group rather than an exception.
 */
package alerts;

import com.tordelix.tzevaadom.Main;

import app.alerts.AlertModel;
import app.listeners.AppUtils;

import text.StringUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlertGroup {
    public ArrayList history;
    /** City and area names the search compares with, built on first search. */
    public ArrayList searchTerms;
    public String description;
    /**
     * Stays 0 when any alert fails to parse, because it is read only after the whole alerts array.
     */
    public int id;
    /**
     * One ThreatType per threat code seen in the alerts, in first-seen order.
     */
    public ArrayList threatTypes;
    public ArrayList<AlertModel> alerts;

    public AlertGroup(AppCompatActivity activity, JSONObject object) {
        this.threatTypes = new ArrayList();
        this.alerts = new ArrayList();
        try {
            JSONArray alertsArray = object.getJSONArray("alerts");
            int i = 0;
            while (true) {
                // Default code used when an alert has no readable "threat" value; it is reset for
                // each alert.
                int threat = 8;
                if (i >= alertsArray.length()) {
                    break;
                }
                try {
                    threat = alertsArray.getJSONObject(i).getInt("threat");
                } catch (Exception ignored) {
                }
                // Adds a ThreatType only when no existing entry already has this code, comparing
                // against the raw code read above.
                Iterator iterator = this.threatTypes.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        if (((ThreatType) iterator.next()).threatType == threat) {
                            break;
                        }
                    } else {
                        this.threatTypes.add(new ThreatType(threat));
                        break;
                    }
                }
                // Unlike threat and isDrill, "time" and "cities" are required: a JSONException
                // here ends parsing of the whole group, keeping only the alerts added so far.
                int time = alertsArray.getJSONObject(i).getInt("time");
                JSONArray citiesArray = alertsArray.getJSONObject(i).getJSONArray("cities");
                ArrayList cityNames = new ArrayList();
                for (int j = 0; j < citiesArray.length(); j++) {
                    cityNames.add(citiesArray.getString(j));
                }
                boolean isDrill = false;
                try {
                    isDrill = alertsArray.getJSONObject(i).getBoolean("isDrill");
                } catch (Exception ignored) {
                }
                this.alerts.add(new AlertModel(activity, time, threat, isDrill, cityNames));
                i++;
            }
            this.id = object.getInt("id");
            // The description is kept only when present and not the text "null"; otherwise it
            // stays null.
            if (object.has("description") && !object.getString("description").equals("null")) {
                this.description = object.getString("description");
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Returns groups in JSON order; a malformed root or array element stops parsing and returns
     * the groups collected up to that point.
     */
    public static ArrayList parseHistory(AppCompatActivity activity, String json, boolean recentOnly) {
        ArrayList groups = new ArrayList();
        try {
            JSONArray historyArray = new JSONObject(json).getJSONArray("alertsHistory");
            for (int i = 0; i < historyArray.length(); i++) {
                AlertGroup alertGroup = new AlertGroup(activity, historyArray.getJSONObject(i));
                if (recentOnly) {
                    // Skip groups whose last alert is a day old or more
                    ArrayList groupAlerts = alertGroup.alerts;
                    // Takes the last alert in list order as the group's time; an empty group gets
                    // 0 and so is always dropped when recentOnly is set.
                    int lastTime = groupAlerts.isEmpty() ? 0 : ((AlertModel) groupAlerts.get(groupAlerts.size() - 1)).time;
                    // Both sides are Unix seconds: with now at 1,000,086,400 and lastTime at
                    // 1,000,000,000 the gap is exactly 86400, so the group is skipped.
                    if ((int) (System.currentTimeMillis() / 1000L) - lastTime >= 86400) {
                        continue;
                    }
                }
                groups.add(alertGroup);
            }
        } catch (JSONException ignored) {
        }
        return groups;
    }

    /**
     * Collects each alert's time in the same order as alerts, for the AppUtils formatters.
     */
    public final ArrayList getAlertTimes() {
        ArrayList times = new ArrayList();
        Iterator iterator = this.alerts.iterator();
        while (iterator.hasNext()) {
            times.add(Integer.valueOf(((AlertModel) iterator.next()).time));
        }
        return times;
    }

    public final String getSummary(Main main) {
        ArrayList<Integer> alertIds = getAlertTimes();

        String timeAgo = AppUtils.formatTimeAgo(main, alertIds);
        String range = AppUtils.formatTimeRange(alertIds);

        // Gives the relative time followed by the time range in parentheses, both built by
        // AppUtils from the same list of times.
        return timeAgo + " (" + range + ")";
    }

    /**
     * Looks up the localized area name of each city of each alert, keeping only the first
     * occurrence so each name appears once in first-seen order, then joins them with
     * StringUtils.join.
     */
    public final String getAreaNames(AppCompatActivity activity) {
        ArrayList areaNames = new ArrayList();
        Iterator alertIterator = this.alerts.iterator();
        while (alertIterator.hasNext()) {
            Iterator cityIterator = ((AlertModel) alertIterator.next()).alerts.iterator();
            while (cityIterator.hasNext()) {
                String localizedName = ((City) cityIterator.next()).getArea(activity).getLocalizedName(activity);
                if (!areaNames.contains(localizedName)) {
                    areaNames.add(localizedName);
                }
            }
        }
        return StringUtils.join(areaNames);
    }

    public final boolean isDrillOnly() {
        ArrayList alertList = this.alerts;
        // A group with no alerts does not count as drill-only.
        if (alertList.isEmpty()) {
            return false;
        }
        Iterator iterator = alertList.iterator();
        while (iterator.hasNext()) {
            AlertModel alertModel = (AlertModel) iterator.next();
            // Any alert that is neither flagged as a drill nor of threat code 9 makes the group
            // not drill-only; a code 9 alert with isDrill false still passes.
            if (!alertModel.isDrill && alertModel.threatLevel.threatType != 9) {
                return false;
            }
        }
        return true;
    }

    /**
     * Leaves threatTypes and alerts null, so they must be filled before the instance methods are
     * used.
     */
    public AlertGroup() {
    }
}
