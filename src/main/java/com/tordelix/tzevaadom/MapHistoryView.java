/*
 * Shows past alerts on a Google Map. Each city named in a JSON object gets a red zone polygon,
 * whose second toPolygon argument grows with the city's alert count. It also gets one or more
 * markers listing its threat counts and last alert time, and then the camera is fitted to the
 * markers. onCreate sets up the title bar and layout and asks the map fragment for the map;
 * onMapReady keeps it in map, styles it and starts HistoryLoader. addHistoryMarkers draws on map,
 * so it can only work after onMapReady has run. It collects marker positions in the shared points
 * list, which zoomToMarkers fits the camera to.
 */
package com.tordelix.tzevaadom;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import utils.InsetsUtils;

import app.webview.LocationSettingsHolder;

import app.common.AppHelpers;

import app.locale.AppLocale;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.internal.consent_sdk.W0_2;
import com.google.android.gms.internal.consent_sdk.Z2_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.sevenfronts.sf.Sf;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.maps.OnMapReadyCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.client.ReportTask;

import alerts.City;
import alerts.CachedZones;
import alerts.ThreatType;

import loaders.HistoryLoader;

import runnables.FitBoundsTask;

public class MapHistoryView extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set only in onMapReady and nulled in onDestroy. addHistoryMarkers and zoomToMarkers use it
     * without a null check, and any exception they hit is caught.
     */
    public GoogleMap map;
    /**
     * Assigned only in onMapReady's ad branch, so when that branch isn't taken it stays null and
     * the lifecycle methods skip it.
     */
    public AdView adView;
    /**
     * Marker positions gathered by addHistoryMarkers; each call appends to it and then fits the
     * camera to everything it holds.
     */
    public final ArrayList points = new ArrayList<>();

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        // The camera starts at a fixed point at zoom 8 before any data is drawn; it moves later
        // only if addHistoryMarkers places markers.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.593193, 34.820964), 8));
        map = googleMap;

        try {
            // UI_MODE_NIGHT_MASK isolates the night bits of uiMode, so the night style is loaded
            // only in dark mode; a failure to load it leaves the default style.
            boolean isInDarkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (isInDarkMode) {
                MapStyleOptions nightStyle = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_night);
                map.setMapStyle(nightStyle);
            }
        } catch (Exception e) {
            // Ignored
        }

        if (map != null) {
            // Caps zoom-in at 18; addHistoryMarkers lowers the cap to 12 when it has placed
            // exactly one marker.
            map.setMaxZoomPreference(18);
            map.setInfoWindowAdapter(new LocationSettingsHolder(10, getLayoutInflater()));

            // The my-location layer needs fine location permission, so it is turned on only if
            // that is already granted; this screen does not ask for it.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
            }

            // Started only once map is set, since addHistoryMarkers draws on map and fails without
            // it.
            new HistoryLoader(this).execute(new Void[0]);
        }

        try {
            Z2_2 consentInformation = (Z2_2) com.google.android.gms.internal.consent_sdk.b_2.a(this).h;
            W0_2 s = (W0_2) consentInformation.c();
            // The AdView is looked up and sent a request only inside this branch; if the check is
            // false or throws, adView stays null.
            if (s.a()) {
                MobileAds.initialize(this, null);
                adView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppLocale.applyLocale(this);

        setTitle(getString(R.string.map_history));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setCustomView(R.layout.action_bar_title);
            // The masks are ActionBar display flags: 16 is DISPLAY_SHOW_CUSTOM, turned on here,
            // and the next call clears 8, DISPLAY_SHOW_TITLE, so only the custom title view shows.
            getSupportActionBar().setDisplayOptions(16, 16);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayOptions(0, 8);
        }

        // Scrolling title in the custom action bar view
        if (getSupportActionBar() != null && getSupportActionBar().getCustomView() != null) {
            TextView titleTextView = getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
            if (titleTextView != null) {
                titleTextView.setText(getString(R.string.map_history));
                // The marquee scrolls a title too long for the bar. A repeat limit of -1 loops it
                // without end, and it runs only while the TextView has focus, hence the focus
                // calls.
                titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleTextView.setMarqueeRepeatLimit(-1);
                titleTextView.setFocusable(true);
                titleTextView.setFocusableInTouchMode(true);
                titleTextView.requestFocus();
            }
        }

        setContentView(R.layout.map_history);

        // These lookups need the layout set by setContentView just above.
        InsetsUtils.applyAdViewInsets(this.findViewById(R.id.adView));
        InsetsUtils.applyInsets(this.findViewById(R.id.container), 0);
        InsetsUtils.setStatusBarColor(this, R.color.status_bar);

        // The progress overlay starts hidden, and nothing in this class shows it again.
        this.findViewById(R.id.progressContainer).setVisibility(View.GONE);

        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // onMapReady is called back once the map is ready; if the fragment is missing or the
            // call throws, the error is ignored and map is never set.
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            // Ignored
        }
        // Volume keys adjust the alarm stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_ALARM);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar's up arrow behaves like Back.
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Destroys the ad and clears the map's polygons and markers, then nulls both fields so the
        // activity no longer holds them.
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
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }


    @Override
    public final void onPause() {
        if (adView != null) {
            // The ad is paused before super.onPause, the reverse of onResume, which resumes it
            // after super.onResume.
            adView.pause();
        }
        super.onPause();
    }


    /**
     * Expects json keyed by city name, each value holding "threats" (threat type number as a
     * string key, alert count as the value) and "last" (epoch seconds). A first pass finds
     * maxAlerts, the largest per-city total, and a second draws each matched city. Any exception
     * after the first pass, such as a missing field, ends the whole method, so later cities are
     * not drawn and the camera is not moved.
     */
    public final void addHistoryMarkers(JSONObject json) {
        try {
            ArrayList<Integer> cityIds = new ArrayList<>();
            ArrayList<LatLng> points = this.points;

            int maxAlerts = 0;
            // A JSONException stops only this pass, and maxAlerts keeps the highest total seen
            // before it. Example: totals 3, 12 and 5 give maxAlerts 12.
            try {
                Iterator<String> cityKeys = json.keys();
                while (cityKeys.hasNext()) {
                    JSONObject cityObject = json.getJSONObject(cityKeys.next());
                    JSONObject threats = cityObject.getJSONObject("threats");

                    int sum = 0;
                    Iterator<String> threatKeys = threats.keys();
                    while (threatKeys.hasNext()) sum += threats.getInt(threatKeys.next());
                    if (sum > maxAlerts) {
                        maxAlerts = sum;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // names() returns null for an object with no keys, so length() throws into the outer
            // catch and an empty json draws nothing.
            JSONArray array = json.names();
            ArrayList<String> jsonCities = new ArrayList<>();
            for (int index = 0; index < array.length(); index++) jsonCities.add(array.getString(index));

            // Only cities named in json are kept, keyed by name. A json name with no matching City
            // is skipped below.
            HashMap<String, City> cities = new HashMap<>();
            for (City city : AppHelpers.getCities(this)) {
                if (jsonCities.contains(city.name)) {
                    cities.put(city.name, city);
                }
            }

            for (Iterator<String> cityIterator = json.keys(); cityIterator.hasNext(); ) {
                String cityName = cityIterator.next();
                City city = cities.get(cityName);
                if (city == null) continue;
                JSONObject cityObject = json.getJSONObject(cityName);
                // The 1000L makes the product a long, so seconds converted to milliseconds can't
                // overflow int. Only the time of day is shown, in the device's time zone: 3600
                // shows as 01:00:00 on a UTC device.
                int lastTimeInt = cityObject.getInt("last");
                String lastTime = new SimpleDateFormat("HH:mm:ss").format(new Date(lastTimeInt * 1000L));
                JSONObject threats = cityObject.getJSONObject("threats");
                Sf.threats(threats);
                ArrayList<String> threatsText = new ArrayList<>();

                int threats_sum = 0;
                for (Iterator<String> threatKeys = threats.keys(); threatKeys.hasNext(); ) {
                    String key = threatKeys.next();
                    // Integer.parseInt throws on a non-numeric key, which ends the whole method
                    // through the outer catch.
                    ThreatType threat = new ThreatType(Integer.parseInt(key));
                    int alerts = threats.getInt(key);
                    // threats_sum is this city's total; each "label: count" string goes into the
                    // marker snippet.
                    threats_sum += alerts;
                    threatsText.add(threat.getThreatLabel(this) + ": " + alerts);
                }

                CachedZones area = city.getZones(this);


                int cityid = city.cityId;
                // Some city ids map to fixed marker positions; every other id gets one marker at
                // the city's own coordinates.
                ArrayList<LatLng> shelters = this.getImpactPoints(cityid, new LatLng(city.lat, city.lng));
                if (area.hasPolygon()) {
                    // The second argument is the city's share of maxAlerts times 144, so it runs
                    // from 0 to 144. A city with 5 alerts when the busiest has 20 gets 5/20*144 =
                    // 36, and the busiest gets 144. The zero checks give 0 directly when either
                    // count is 0.
                    map.addPolygon(area.toPolygon(Color.RED, threats_sum == 0 || maxAlerts == 0 ? 0 : (int) ((float) threats_sum / maxAlerts * 144.0f)));
                }

                for (LatLng shelter : shelters) {
                    // Points with latitude or longitude equal to 0 get no marker and are left out of
                    // the fit.
                    if (shelter.latitude != 0 && shelter.longitude != 0) {
                        MarkerOptions marker = new MarkerOptions();
                        marker.position(shelter);
                        marker.title(city.getArea(this).getLocalizedName(this) + ": " + city.getLocalizedName(this));
                        // Threat lines are joined with commas and the last alert time goes on its
                        // own line; the info window adapter set in onMapReady renders it.
                        marker.snippet(TextUtils.join(", ", threatsText) + "\n" + lastTime);
                        Sf.icon(marker);
                        map.addMarker(marker);
                        // points is this.points, so positions from earlier calls stay in the fit.
                        points.add(shelter);
                    }
                }
                cityIds.add(cityid);
            }
            if (!points.isEmpty()) {
                if (points.size() == 1) {
                    // With a single marker the zoom cap drops to 12, the zoom zoomToMarkers uses
                    // for one point.
                    map.setMaxZoomPreference(12f);
                }
                this.zoomToMarkers(points);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One point is shown at zoom 12 and returns early, skipping the delayed ReportTask. Several
     * points are fitted as bounds that leave out any point whose latitude or longitude is 0, and a
     * ReportTask is then posted to run 1.5 seconds later.
     */
    public final void zoomToMarkers(List<LatLng> points) {
        if (points.size() == 0) {
            return;
        }
        try {
            if (points.size() == 1) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 12));
                return;
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng point : points) {
                    if (point.latitude != 0 && point.longitude != 0) {
                        builder.include(point);
                    }
                }

                // build() throws IllegalStateException when no point was included, for example
                // when every point has a zero coordinate; the catch then centres on the first
                // point at zoom 12.
                LatLngBounds bounds = builder.build();


                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                View mapView = mapFragment != null ? mapFragment.getView() : null;
                if (mapView != null) {
                    // Posting on the map view runs FitBoundsTask later on the UI thread rather
                    // than now.
                    mapView.post(new FitBoundsTask(this, mapView, bounds, points, 4));
                } else {
                    // Without a map view, the bounds are applied at once with 320 px padding. This
                    // form throws if the map has no size yet, and the catch turns that into a
                    // zoom-12 move to the first point.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 320));
                }

            }
        } catch (Exception e) {
            try {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 12));
            } catch (Exception ee) {
            }
        }
        try {
            // new Handler() binds to the calling thread's looper; any failure to create it is
            // printed and the report is skipped.
            new Handler().postDelayed(new ReportTask(5, this), 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * Returns a new mutable list each call, so the caller can change it without touching the fixed
     * lists below.
     */
    public final ArrayList<LatLng> getImpactPoints(int id, LatLng defaultPos) {
        List<LatLng> res;
        switch (id) {
            case 135:
                res = Arrays.asList(new LatLng(31.2484, 34.4134), new LatLng(31.2424, 34.4075), new LatLng(31.2476, 34.4031));
                break;
            case 136:
                res = Arrays.asList(new LatLng(31.2372, 34.4264), new LatLng(31.2384, 34.4319));
                break;
            case 1759:
                res = Arrays.asList(new LatLng(31.5063, 34.5989), new LatLng(31.5094, 34.5945));
                break;
            case 293:
                res = Arrays.asList(new LatLng(31.6111, 34.7684), new LatLng(31.6291, 34.7727));
                break;
            case 220:
                res = Arrays.asList(new LatLng(31.4479, 34.5523), new LatLng(31.4499, 34.5455));
                break;
            case 200:
                res = Arrays.asList(new LatLng(31.3989, 34.5982), new LatLng(31.3976, 34.5938), new LatLng(31.3899, 34.5952));
                break;
            default:
                res = Collections.singletonList(defaultPos);
                break;
        }
        return new ArrayList<>(res);
    }
}
