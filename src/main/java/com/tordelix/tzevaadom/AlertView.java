/*
 * Shows one group of alerts on a Google map with a list and details in a bottom sheet. onCreate
 * chooses the group from the launching intent, sets the title and layout, and requests the map.
 * onMapReady then fills the sheet views, merges each city's threat types with mapAlertsToCities,
 * and draws them with drawAlerts, which hands the collected points to zoomToPoints. The static
 * currentAlert is the state all of these read, so it must be set before the map callback arrives.
 * Ads load only after a consent check and follow the activity's pause, resume and destroy calls.
 */
package com.tordelix.tzevaadom;

import app.listeners.AppUtils;

import app.listeners.ClickActionListener;

import com.google.android.gms.maps.CameraUpdateFactory;
import utils.InsetsUtils;

import app.webview.LocationSettingsHolder;

import app.common.AppHelpers;

import handlers.ItemClickHandler;

import app.locale.AppLocale;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.internal.consent_sdk.W0_2;
import com.google.android.gms.internal.consent_sdk.Z2_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;


import prefs.PrefsUtil;

import runnables.FitBoundsTask;

import app.ads.client.ReportTask;

import app.alerts.AlertModel;

import alerts.City;
import alerts.AlertGroup;
import alerts.ThreatType;
import alerts.CachedZones;

import app.alerts.ui.AlertHistoryAdapter;

import text.StringUtils;

public class AlertView extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Static, so it outlives this activity instance: onCreate replaces it only for the "notify"
     * action or a "WIDGET" id that matches a stored group, and otherwise the previously shown
     * group stays. Null makes the screen use the generic title and skip all drawing.
     */
    public static AlertGroup currentAlert;
    public GoogleMap map;
    public ListView listView;
    public TextView titleView;
    public TextView subtitleView;
    public AdView adView;

    public BottomSheetBehavior bottomSheetBehavior;

    /**
     * When drawAlerts runs with justCities false, its zoom list is this same object, so zone
     * points, city points and every marker position all accumulate here; a point can therefore
     * appear more than once.
     */
    public final ArrayList<LatLng> drawnPoints = new ArrayList<>();

    /**
     * Set in onMapReady when the alert covers more cities than the limit; drawAlerts then neither
     * draws zone polygons nor adds zone points to the zoom list.
     */
    public boolean largeAlert = false;

    /**
     * Turns the alerts into a map from each city to its distinct threat types, in first-seen
     * order. For example, alerts A (type T1, cities X and Y) and B (type T1, city X) give X→[T1]
     * and Y→[T1]. Merging relies on City's equals and hashCode, and a city listed twice in one
     * alert still gets its type only once.
     */
    public static HashMap<City, List<ThreatType>> mapAlertsToCities(List<AlertModel> alerts) {
        HashMap<City, List<ThreatType>> hashMap = new HashMap<>();
        for (AlertModel alert: alerts) {
            for (City city: alert.alerts) {
                List<ThreatType> threatLevels;
                if(hashMap.containsKey(city)) {
                    threatLevels = hashMap.get(city);
                }
                else {
                    threatLevels = new ArrayList<>();
                }
                if(!threatLevels.contains(alert.threatLevel)) {
                    threatLevels.add(alert.threatLevel);
                }
                // The put matters only for a newly created list; an existing list has already been
                // changed in place.
                hashMap.put(city, threatLevels);
            }
        }
        return hashMap;
    }

    // Fixed map points for some city ids; any other city uses its own location
    public final ArrayList<LatLng> getAreaPoints(int cityId, LatLng fallback) {
        // Each call builds a new mutable list, so callers may add to it. The default list holds
        // the fallback even when it is (0,0); drawAlerts filters such points out.
        switch (cityId) {
            case 135:
                return new ArrayList<>(Arrays.asList(
                        new LatLng(31.2484, 34.4134), new LatLng(31.2424, 34.4075), new LatLng(31.2476, 34.4031)));
            case 136:
                return new ArrayList<>(Arrays.asList(
                        new LatLng(31.2372, 34.4264), new LatLng(31.2384, 34.4319)));
            case 200:
                return new ArrayList<>(Arrays.asList(
                        new LatLng(31.3989, 34.5982), new LatLng(31.3976, 34.5938), new LatLng(31.3899, 34.5952)));
            case 220:
                return new ArrayList<>(Arrays.asList(
                        new LatLng(31.4479, 34.5523), new LatLng(31.4499, 34.5455)));
            case 293:
                return new ArrayList<>(Arrays.asList(
                        new LatLng(31.6111, 34.7684), new LatLng(31.6291, 34.7727)));
            case 1759:
                return new ArrayList<>(Arrays.asList(
                        new LatLng(31.5063, 34.5989), new LatLng(31.5094, 34.5945)));
            default:
                return new ArrayList<>(Collections.singletonList(fallback));
        }
    }

    /**
     * Runs once the map requested in onCreate is ready. The sheet views are filled here rather
     * than in onCreate, and both they and the drawing read currentAlert as set earlier in
     * onCreate.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        // Initial camera position
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.593193, 34.820964), 8f));

        this.map = googleMap;
        // The night style is optional; if loading it fails, the exception is swallowed and the
        // default style stays.
        try {
            int nightModeFlags =
                    getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_night));
            }
        }
        catch (Exception e) {}

        if(currentAlert != null) {
            this.listView = findViewById(R.id.alert_list);
            titleView = findViewById(R.id.alert_areas);
            titleView.setText(currentAlert.getAreaNames(this));
            titleView.setMovementMethod(new ScrollingMovementMethod());
            TextView dateView = findViewById(R.id.alert_time);
            // The same list of times feeds both the formatted dates and, in parentheses, the time
            // range.
            ArrayList alertIds = currentAlert.getAlertTimes();
            dateView.setText(AppUtils.formatDates(alertIds) + " (" + AppUtils.formatTimeRange(alertIds) + ")");
            this.subtitleView = findViewById(R.id.alert_description);
            // The description view is shown only when there is text; otherwise it keeps the
            // visibility the layout gives it.
            if(!StringUtils.isEmpty(currentAlert.description)) {
                this.subtitleView.setText(currentAlert.description);
                this.subtitleView.setVisibility(View.VISIBLE);
            }
            AlertHistoryAdapter aa = new AlertHistoryAdapter(this, R.layout.alert_view_item, currentAlert.alerts);
            aa.items = currentAlert.alerts;
            aa.host = this;
            listView.setAdapter(aa);
            listView.setOnItemClickListener(new ItemClickHandler(2, this));
            Button button = findViewById(R.id.share_button);
            button.setOnClickListener(new ClickActionListener(12, this));
        }

        // Apply map settings
        if (map != null) {
            map.setMaxZoomPreference(18.0f);
            map.setInfoWindowAdapter(new LocationSettingsHolder(10, getLayoutInflater()));
            // The location layer and button are enabled only when the check returns 0, Android's
            // value for a granted permission.
            if (PrefsUtil.checkPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
            }

            // Draw the alert's cities
            AlertGroup group = currentAlert;
            if (group != null) {
                // Cities are gathered across all alerts with repeats, so a city named in two
                // alerts counts twice toward the limit.
                ArrayList<City> cities = new ArrayList<>();
                for (AlertModel alert : group.alerts)
                    cities.addAll(alert.alerts);
                if (cities.size() != 0) {
                    // The limit is 700 cities, or 300 on API 29 and lower. For example, 350 cities
                    // on API 29 sets largeAlert, so only markers are drawn.
                    int maxNumberOfOvelappingCities = 700;
                    if (Build.VERSION.SDK_INT <= 29)
                        maxNumberOfOvelappingCities = 300;
                    largeAlert = cities.size() > maxNumberOfOvelappingCities;
                    // Passing false makes drawAlerts draw markers and polygons and zoom using
                    // drawnPoints.
                    drawAlerts(mapAlertsToCities(currentAlert.alerts), false);
                }
            }
        }

        try {
            // Ads are requested only when the consent chain returns true; any exception there
            // skips ads and still leaves the map drawn.
            if (((W0_2)((Z2_2) com.google.android.gms.internal.consent_sdk.b_2.a(this).h).c()).a()) {
                MobileAds.initialize(this, null);
                adView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while reading the intent is swallowed, for example a null action making
        // equals throw, and currentAlert keeps its old value.
        try {
            //Came from a notification
            if(getIntent().getAction().equals("notify")) {
                // A missing "time" extra defaults to the current Unix time in seconds.
                int timestamp = getIntent().getIntExtra("time", (int) (System.currentTimeMillis() / 1000L));
                int threatID = getIntent().getIntExtra("threatID", 0);
                // If "citiesNames" is missing, the loop below throws, the catch absorbs it and no
                // group is built.
                List<String> cities = getIntent().getStringArrayListExtra("citiesNames");

                ArrayList<String> areasCityNames = new ArrayList<>();
                // Names arrive localized. Each one is matched against every known city's localized
                // name and replaced by that city's stored name; a name with no match is kept as
                // received.
                for(String cityName : cities) {
                    boolean hasAreaName = false;
                    for(City city : AppHelpers.getCities(this)) {
                        if(city.getLocalizedName(this).equals(cityName)) {
                            hasAreaName = true;
                            areasCityNames.add(city.name);
                            break;
                        }
                    }
                    if (!hasAreaName) {
                        areasCityNames.add(cityName);
                    }
                }
                boolean drill = getIntent().getBooleanExtra("isDrill", false);
                AlertModel alert = new AlertModel(this, timestamp, threatID, drill, areasCityNames);

                // The group holds exactly this one alert and its single threat type.
                AlertGroup group = new AlertGroup();
                group.threatTypes = new ArrayList<>();

                group.alerts = new ArrayList<>();
                group.alerts.add(alert);
                group.threatTypes.add(alert.threatLevel);

                currentAlert = group;
            }
            else if (getIntent().getAction().equals("WIDGET")) {
                // The id is looked up in the history text cached under "HistoryAlerts", parsed
                // with the user's 24-hour history setting. An id of -1 or one not found leaves
                // currentAlert unchanged.
                int id = getIntent().getIntExtra("alertID", -1);
                if(id != -1) {
                    SharedPreferences prefs = getSharedPreferences("last_history", 0);
                    String response = prefs.getString("HistoryAlerts", "");
                    List<AlertGroup> fetchedAlerts = AlertGroup.parseHistory(this, response, PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.alert_history_24h_key), false));
                    for (AlertGroup alertGroup : fetchedAlerts) {
                        if (alertGroup.id == id) {
                            currentAlert = alertGroup;
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception ex) { }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppLocale.applyLocale(this);

        // The title joins the group's threat labels with " | ", each prefixed by the drill text
        // when the group is drill-only.
        this.setTitle(currentAlert == null ? getString(R.string.alert_view_title) : joinThreatLabels(" | ", currentAlert.threatTypes, currentAlert.isDrillOnly()));

        if(getSupportActionBar() != null) {
            getSupportActionBar().setCustomView(R.layout.action_bar_title);
            // Flag 16 (DISPLAY_SHOW_CUSTOM) is turned on and flag 8 (DISPLAY_SHOW_TITLE) is turned
            // off, so the custom title view replaces the default title.
            getSupportActionBar().setDisplayOptions(16, 16);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayOptions(0, 8);
        }

        if (getSupportActionBar() != null && getSupportActionBar().getCustomView() != null) {
            TextView textViewTitle = getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
            if (textViewTitle != null) {
                textViewTitle.setText(currentAlert == null ? getString(R.string.alert_view_title) : joinThreatLabels(" | ", currentAlert.threatTypes, currentAlert.isDrillOnly()));
                // A marquee scrolls only while the view has focus, which is why focus is
                // requested; a repeat limit of -1 scrolls without end.
                textViewTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textViewTitle.setMarqueeRepeatLimit(-1);
                textViewTitle.setFocusable(true);
                textViewTitle.setFocusableInTouchMode(true);
                textViewTitle.requestFocus();
            }
        }

        // The layout is set after the action bar setup, and its list and text views are looked up
        // later in onMapReady.
        setContentView(R.layout.alert_view);

        InsetsUtils.applyInsets(findViewById(R.id.container), 0);
        InsetsUtils.applyAdViewInsets(findViewById(R.id.adView));

        InsetsUtils.setStatusBarColor(this, R.color.status_bar);

        //Initialize the Bottom Sheet
        View bottomSheet = findViewById(R.id.sheet_view);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The sheet starts collapsed so the map is mostly visible.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map arrives later through onMapReady. If the fragment lookup fails, the
            // exception is swallowed and neither the map nor the sheet views get filled.
            mapFragment.getMapAsync(this);
        }
        catch (Exception ex) { }
        // The volume keys on this screen adjust the alarm stream.
        setVolumeControlStream(AudioManager.STREAM_ALARM);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The ad view is destroyed and the map cleared so their markers, polygons and ad resources
        // are released with the activity.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (map != null) {
            map.clear();
            map = null;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if(menuItem.getItemId() == 16908332)
            onBackPressed();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        // Ad pause and resume follow the activity's own pause and resume.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    /**
     * For each city, picks one threat for the colour, draws its zone polygon and markers, and
     * collects zoom points before zooming once at the end. With justCities true it only collects
     * points into a new list and draws nothing; any exception aborts the rest of the drawing.
     */
    public final void drawAlerts(HashMap<City, List<ThreatType>> citiesThreats, boolean justCities) {
        try {
            boolean isDrill = currentAlert.isDrillOnly();
            ArrayList<LatLng> zoomPoints = justCities ? new ArrayList<>() : this.drawnPoints;
            ArrayList<Integer> overlapCount = new ArrayList<>();
            for (City city : citiesThreats.keySet()) {
                List<ThreatType> threats = citiesThreats.get(city);
                ThreatType worstThreat;
                if (threats.size() == 1) {
                    worstThreat = threats.get(0);
                } else {
                    int[] threatTypes = new int[]{};
                    worstThreat = null;
                    //Loop through the list in order of severity
                    for (int i = 0; i < threatTypes.length; i++) {
                        for (ThreatType threat : threats) {
                            if (threat.threatType == threatTypes[i]) {
                                worstThreat = threat;
                                break;
                            }
                        }

                        if (worstThreat != null) {
                            break;
                        }
                    }
                    if (worstThreat == null)
                        worstThreat = threats.get(0);
                }

                // The threat type maps to a hue in degrees: for example, type 2 gives 50, types 6
                // and 7 share 310, and unknown types give 0.
                float hue;
                switch (worstThreat.threatType) {
                    case 1:
                        hue = 280f;
                        break;
                    case 2:
                        hue = 50f;
                        break;
                    case 3:
                        hue = 140f;
                        break;
                    case 4:
                        hue = 210f;
                        break;
                    case 5:
                        hue = 25f;
                        break;
                    case 6:
                    case 7:
                        hue = 310f;
                        break;
                    default:
                        hue = 0f;
                        break;
                }

                float h;
                switch (worstThreat.threatType) {
                    case 1:
                        h = 280f;
                        break;
                    case 2:
                        h = 50f;
                        break;
                    case 3:
                        h = 140f;
                        break;
                    case 4:
                        h = 210f;
                        break;
                    case 5:
                        h = 25f;
                        break;
                    case 6:
                    case 7:
                        h = 310f;
                        break;
                    default:
                        h = 0;
                        break;
                }

                // With full saturation and value, hue 0 gives pure red, for example; the polygon
                // is filled from this colour with the alpha of 80 passed below.
                int polyColor = Color.HSVToColor(new float[]{h, 1f, 1f});
                CachedZones tZevaAdomZone = city.getZones(this);
                ArrayList<LatLng> points = getAreaPoints(city.cityId, new LatLng(city.lat, city.lng));

                // Counts how often this city id was already handled in this call; the keys come
                // from a HashMap, so repeats happen only when distinct City keys share an id.
                int c = Collections.frequency(overlapCount, city.cityId);

                // Only the first key with a given id adds zoom points, which avoids repeating
                // points in the zoom list.
                if(c == 0) {
                    if(!largeAlert && tZevaAdomZone.hasZones())
                        zoomPoints.addAll(tZevaAdomZone.zones);
                    if(points.isEmpty() || (points.get(0).latitude == 0.0 || points.get(0).longitude == 0.0)) {
                        //Don't zoom if there aren't any points in the city to actually center to. (0, 0) isn't near Israel
                    } else {
                        zoomPoints.addAll(points);
                    }
                }

                // Drawing happens for the first four keys sharing an id (c from 0 to 3); later
                // ones are skipped.
                if(!justCities && c <= 3) {
                    if(!largeAlert && tZevaAdomZone.hasZones()) {
                        map.addPolygon(tZevaAdomZone.createPolygon(polyColor, 80));
                    }
                    for (LatLng point : points) {
                        if (point.latitude != 0.0 && point.longitude != 0.0) {
                            MarkerOptions marker = new MarkerOptions();
                            marker.position(point);
                            marker.icon(BitmapDescriptorFactory.defaultMarker(hue));
                            marker.title(city.getArea(this).getLocalizedName(this) + ": " + city.getLocalizedName(this));
                            marker.snippet(joinThreatLabels(", ", threats, isDrill));
                            map.addMarker(marker);
                            // Because zoomPoints is this same list when justCities is false, every
                            // marker position also becomes a zoom target.
                            this.drawnPoints.add(point);
                        }
                    }
                }
                overlapCount.add(city.cityId);
            }
            if(!zoomPoints.isEmpty()) {
                // With a single city, zoom is capped at 12 before fitting, so tight bounds cannot
                // zoom closer; the cap is not reset afterwards here.
                if (citiesThreats.size() == 1 && !justCities) {
                    map.setMaxZoomPreference(12f);
                    zoomToPoints(zoomPoints);
                } else {
                    zoomToPoints(zoomPoints);
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * One point centres the camera at zoom 12. Several points are fitted by their bounds, either
     * by posting FitBoundsTask to the map view's message queue or, without a view, by a direct
     * move with 320 pixels of padding.
     */
    public final void zoomToPoints(List<LatLng> points) {
        if(points.size() == 0)
            return;

        try {
            if(points.size() == 1) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 12f));
                return;
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng point : points) {
                    // Points with either coordinate 0 are skipped. If all of them are, build
                    // throws IllegalStateException, and the catch centres on the first point
                    // instead.
                    if(point.latitude == 0.0 || point.longitude == 0.0)
                        continue;
                    builder.include(point);
                }
                LatLngBounds bounds = builder.build();
                Fragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                if (mapFrag != null) {
                    View mapView = mapFrag.getView();
                    if (mapView != null) {
                        mapView.post(new FitBoundsTask(this, mapView, bounds, (ArrayList) points, 1));
                    } else {
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 320));
                    }
                } else {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 320));
                }
            }
        }
        catch (Exception ex) {
            // A last-resort move whose own failure is ignored.
            try { map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 12f)); } catch (Exception ex2) { }
        }

        try
        {
            Handler handler = new Handler();
            // Scheduled 1.5 seconds later on the current thread's looper. The single-point path
            // returns earlier, so only multi-point or failed moves reach this step.
            handler.postDelayed(new ReportTask(3, this), 1500);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one label per threat, each prefixed by the drill text and " - " when addTest is true.
     * For example, threats T1 and T2 joined with ", " give "T1, T2"; an empty list gives an empty
     * string.
     */
    public final String joinThreatLabels(String delimiter, List<ThreatType> threats, boolean addTest) {
        List<String> labels = new ArrayList<>();
        String append = addTest ? (this.getString(R.string.drill_alert) + " - ") : "";
        for (ThreatType threat : threats) {
            labels.add(append + threat.getThreatLabel(this));
        }

        return TextUtils.join(delimiter, labels);
    }
}
