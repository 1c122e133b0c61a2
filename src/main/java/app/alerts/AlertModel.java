/*
 * Turns one alert payload into a list of City objects and decides how the app presents it. A
 * constructor parses an "sse" JSON object (a "cities" array) or an "fcm" one (a "~"-separated
 * "body" string), or takes city keys directly, reading threat, drill flag and time where present.
 * getFilteredAlerts matches the cities against the primary, secondary and nearby settings, caches
 * the result and sets alertType. getNotificationSound and getIconResource read alertType, so they
 * reflect the filtering only after it has run.
 */
package app.alerts;

import alerts.AreaInfo;
import alerts.City;
import alerts.ThreatType;

import app.common.AppHelpers;

import app.prefs.AppSettings;

import android.content.Context;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Services.LocationService;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlertModel {
    /**
     * Null until getFilteredAlerts first caches a result; after that the same list comes back even
     * if settings change. The empty list returned while alerts are disabled is not cached.
     */
    public ArrayList cachedFilteredAlerts;
    /**
     * Set to an empty list before the location lookup runs, so a failed lookup leaves an empty or
     * partly filled list cached for this object's lifetime.
     */
    public ArrayList cachedNearbyAlerts;
    public final Context context;
    /**
     * Holds "alert", "secondary_alert" or "nearby_alert", or is empty when getFilteredAlerts keeps
     * no city; any value other than secondary or nearby selects the primary sound and icon.
     */
    public String alertType = "alert";
    public boolean isDrill = false;
    public final ArrayList<City> alerts = new ArrayList<>();
    /**
     * Epoch seconds at construction; kept only when the payload has no usable time.
     */
    public int time = (int) (System.currentTimeMillis() / 1000);
    /**
     * Stays null when the origin is neither "sse" nor "fcm", or when the city list cannot be read.
     */
    public ThreatType threatLevel;

    public AlertModel(Context context, JSONObject json, String origin) {
        this.context = context;
        if (origin.equals("sse")) {
            try {
                // A missing or malformed "cities" array jumps to the outer catch before threat,
                // drill and time are read, so all three keep their defaults.
                JSONArray array = json.getJSONArray("cities");
                boolean showSpecialAreas = AppSettings.isDrillsAlerts(this.context);
                for (int i = 0; i < array.length(); i++) {
                    City city = AppHelpers.getCityByKey(this.context, array.getString(i).trim());
                    // Special-area cities are dropped unless AppSettings.isDrillsAlerts is on.
                    if (!city.isSpecialArea() || showSpecialAreas) {
                        this.alerts.add(city);
                    }
                }
                try {
                    // Any failure, including a missing key, falls back to ThreatType(8).
                    this.threatLevel = new ThreatType(json.getInt("threat"));
                } catch (Exception e) {
                    this.threatLevel = new ThreatType(8);
                }
                try {
                    // A missing or non-boolean value leaves isDrill false.
                    this.isDrill = json.getBoolean("isDrill");
                } catch (Exception e) {
                }
                try {
                    this.time = json.getInt("time");
                } catch (JSONException e) {
                }
            } catch (JSONException e) {
            }
        } else if (origin.equals("fcm")) {
            try {
                boolean showSpecialAreas = AppSettings.isDrillsAlerts(this.context);
                // The body holds city keys joined by "~"; for example "k1~ k2" gives two keys,
                // each trimmed before lookup.
                String[] keys = json.getString("body").split("~");
                int length = keys.length;
                for (int i = 0; i < length; i++) {
                    City city = AppHelpers.getCityByKey(this.context, keys[i].trim());
                    if (!city.isSpecialArea() || showSpecialAreas) {
                        this.alerts.add(city);
                    }
                }
                try {
                    // Here the threat arrives as a string; a missing key and a non-numeric value
                    // both fall back to ThreatType(8).
                    this.threatLevel = new ThreatType(Integer.parseInt(json.getString("threat")));
                } catch (Exception e) {
                    this.threatLevel = new ThreatType(8);
                }
                try {
                    // Only the exact strings "true" and "True" mark a drill.
                    this.isDrill = json.getString("isDrill").equals("true") || json.getString("isDrill").equals("True");
                } catch (Exception e) {
                }
                try {
                    this.time = Integer.parseInt(json.getString("time"));
                } catch (JSONException e) {
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Unlike the JSON constructor, every key is added without the special-area check.
     */
    public AlertModel(AppCompatActivity mainActivity, int time, int threat, boolean isDrill, ArrayList<String> cityKeys) {
        this.context = mainActivity;
        this.time = time;
        Iterator<String> it = cityKeys.iterator();
        while (it.hasNext()) {
            this.alerts.add(AppHelpers.getCityByKey(mainActivity, it.next().trim()));
        }
        this.isDrill = isDrill;
        this.threatLevel = new ThreatType(threat);
    }

    /**
     * Matches by cityId with a linear scan, so distinct City objects for the same place count as
     * equal.
     */
    public static boolean containsAlert(ArrayList<City> cities, City city) {
        Iterator it = cities.iterator();
        while (it.hasNext()) {
            if (((City) it.next()).cityId == city.cityId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty, uncached list when alerts are off. Returns all cities, cached and with
     * alertType untouched, when the primary city or area setting equals the localized "disabled"
     * string. Otherwise a city is primary when special, chosen directly or in a chosen zone. It is
     * secondary when secondary alerts are on and it is saved or the secondary setting is disabled.
     * Any other city is dropped.
     */
    public final ArrayList getFilteredAlerts() {
        ArrayList cached = this.cachedFilteredAlerts;
        if (cached != null) {
            return cached;
        }
        Context context = this.context;
        if (!AppSettings.isAlertsEnabled(context)) {
            return new ArrayList();
        }
        boolean secondaryEnabled = AppSettings.isSecondaryEnabled(this.context);
        // Runs before the early returns and may set alertType to "nearby_alert"; the loop below
        // overwrites that, and the nearby step restores it.
        boolean nearbyEnabled = hasNearbyAlerts();
        String citiesSetting = AppSettings.getPrimaryCities(this.context);
        String secondarySetting = AppSettings.getSecondaryCities(this.context);
        String zonesSetting = AppSettings.getPrimaryAreas(this.context);
        String disabled = this.context.getString(R.string.disabled);
        if (citiesSetting.equals(disabled) || zonesSetting.equals(disabled)) {
            ArrayList allAlerts = this.alerts;
            this.cachedFilteredAlerts = allAlerts;
            return allAlerts;
        }
        ArrayList selectedZones = AppHelpers.getSelectedZones(this.context);
        ArrayList selectedCities = AppHelpers.getSelectedCities(this.context);
        ArrayList savedCities = AppHelpers.getSavedCities(this.context);
        ArrayList filtered = new ArrayList();
        Iterator<City> it = this.alerts.iterator();
        String type = "";
        while (it.hasNext()) {
            City next = it.next();
            // Special and directly selected cities skip the zone test and count as primary.
            if (!next.isSpecial && !containsAlert(selectedCities, next)) {
                AreaInfo area = next.getArea(this.context);
                boolean inSelectedZone = false;
                Iterator zoneIterator = selectedZones.iterator();
                while (zoneIterator.hasNext()) {
                    if (((AreaInfo) zoneIterator.next()).zoneId == area.zoneId) {
                        inSelectedZone = true;
                        break;
                    }
                }
                if (!inSelectedZone) {
                    // Cities outside the selection only count as secondary alerts
                    if (secondaryEnabled && (containsAlert(savedCities, next) || secondarySetting.equals(disabled))) {
                        // A primary match always wins. With cities [secondary S, primary P], S
                        // sets "secondary_alert" and P then sets "alert"; with [P, S] this guard
                        // keeps "alert".
                        if (type.isEmpty()) {
                            type = "secondary_alert";
                        }
                        filtered.add(next);
                    }
                    continue;
                }
            }
            filtered.add(next);
            type = "alert";
        }
        this.alertType = type;
        // Nearby cities override the type and are appended, skipping any cityId already present.
        if (nearbyEnabled) {
            ArrayList nearbyAlerts = getNearbyAlerts();
            if (!nearbyAlerts.isEmpty()) {
                this.alertType = "nearby_alert";
                Iterator nearbyIterator = nearbyAlerts.iterator();
                while (nearbyIterator.hasNext()) {
                    City city = (City) nearbyIterator.next();
                    if (!containsAlert(filtered, city)) {
                        filtered.add(city);
                    }
                }
            }
        }
        this.cachedFilteredAlerts = filtered;
        return filtered;
    }

    /**
     * Maps each localized zone name to the localized names of its alerted cities in arrival order;
     * it uses all alerts, not the filtered list, and keeps repeated names.
     */
    public final HashMap groupCitiesByZone() {
        HashMap map = new HashMap();
        Iterator<City> it = this.alerts.iterator();
        while (it.hasNext()) {
            City next = it.next();
            Context context = this.context;
            String zoneName = next.getArea(context).getLocalizedName(context);
            String localizedName = next.getLocalizedName(this.context);
            List list = (List) map.get(zoneName);
            if (list == null) {
                ArrayList names = new ArrayList();
                names.add(localizedName);
                map.put(zoneName, names);
            } else {
                list.add(localizedName);
            }
        }
        return map;
    }

    /**
     * Intersects the cities near LocationService.lastLocation with this alert's cities by cityId
     * and returns the alert's own City objects; a city with id 0 never matches.
     */
    public final ArrayList getNearbyAlerts() {
        ArrayList cached = this.cachedNearbyAlerts;
        if (cached != null) {
            return cached;
        }
        this.cachedNearbyAlerts = new ArrayList();
        try {
            Iterator it = AppHelpers.findNearbyCities(LocationService.lastLocation, this.context).iterator();
            while (it.hasNext()) {
                City city = (City) it.next();
                Iterator<City> alertIterator = this.alerts.iterator();
                while (alertIterator.hasNext()) {
                    City next = alertIterator.next();
                    int alertCityId = next.cityId;
                    int nearbyCityId = city.cityId;
                    if (alertCityId == nearbyCityId && nearbyCityId != 0) {
                        this.cachedNearbyAlerts.add(next);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return this.cachedNearbyAlerts;
    }

    /**
     * False whenever location is disabled, even if alertType already says nearby. A positive
     * result also sets alertType, which changes what the sound and icon getters return.
     */
    public final boolean hasNearbyAlerts() {
        if (!AppSettings.isLocationEnabled(this.context)) {
            return false;
        }
        if (this.alertType.equals("nearby_alert")) {
            return true;
        }
        if (getNearbyAlerts().isEmpty()) {
            return false;
        }
        this.alertType = "nearby_alert";
        return true;
    }

    /**
     * Secondary and nearby types have their own sounds; "alert", an empty type and any other value
     * use the primary sound.
     */
    public final String getNotificationSound() {
        String sound = AppSettings.getAlertSound(this.context);
        if (this.alertType.equals("secondary_alert")) {
            sound = AppSettings.getSecondaryAlertSound(this.context);
        } else if (this.alertType.equals("nearby_alert")) {
            sound = AppSettings.getNearbyAlertSound(this.context);
        }
        return sound;
    }

    /**
     * Same choice as getNotificationSound, applied to the icon settings.
     */
    public final int getIconResource() {
        return this.alertType.equals("secondary_alert") ? AppSettings.getSecondaryAlertIcon(this.context) : this.alertType.equals("nearby_alert") ? AppSettings.getNearbyAlertIcon(this.context) : AppSettings.getAlertIcon(this.context);
    }
}
