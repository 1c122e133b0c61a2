/*
 * Shows one alert or instruction message in full: its title, time, formatted body, the affected
 * cities grouped by area, and those cities' polygons on a map inside an expanded bottom sheet.
 * onCreate rebuilds the message from the JSON that start put in the intent. Failing that, it hands
 * the message id to SystemMessageLoader, and with no id it returns to Main. showMessage then fills
 * the views and either redraws an existing map or requests it once, after which onMapReady draws
 * the areas through showAreas. Whether the message is an instruction picks green or primary/red
 * colors throughout.
 */
package com.tordelix.tzevaadom;

import app.listeners.ClickActionListener;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;


import app.common.AppHelpers;

import app.handlers.InstructionViewTask;
import app.handlers.RequestCodes;
import app.handlers.SystemMessageLoader;

import runnables.FitBoundsTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MapStyleOptions;

import views.ResizeTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import utils.InsetsUtils;

import app.webview.LocationSettingsHolder;

import alerts.CachedZones;
import alerts.City;
import alerts.PushNotification;

import app.locale.AppLocale;

import app.host.MainHost;

import com.google.android.gms.maps.OnMapReadyCallback;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.consent_sdk.W0_2;
import com.google.android.gms.internal.consent_sdk.Z2_2;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity registers itself as the map callback, so the map is only requested from
 * showMessage, after message has been set.
 */
public class InstructionView extends AppCompatActivity implements OnMapReadyCallback {
    public static final int NO_VALUE = 0;

    /**
     * Set in onCreate from the intent's JSON, or left null until a loader provides it. showMessage
     * and onMapReady both dereference it without a null check.
     */
    public PushNotification message;
    public GoogleMap googleMap;
    /**
     * Guards getMapAsync so repeated showMessage calls before the map arrives do not request it
     * again.
     */
    public boolean mapRequested = false;
    public TextView timestampView;
    public TextView titleView;
    public TextView subtitleView;
    public LinearLayout entriesContainer;
    public TextView bodyView;

    public AdView adView;

    /**
     * Passes both the id and the full JSON, so the new screen can render without a lookup. Any
     * exception, such as a null source, is swallowed and no activity starts.
     */
    public static void start(Activity activity, PushNotification message) {
        try {
            Intent intent = new Intent(activity, InstructionView.class);
            intent.putExtra("systemMessageID", message.id);
            intent.putExtra("systemMessageJSON", message.source.toString());

            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        googleMap = map;
        // Night mode applies the raw night style. A failure to load the style leaves the default
        // map look.
        try {
            int nightModeFlags =
                    getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_night));
            }
        } catch (Exception ignored) {
        }

        // showAreas may later tighten this limit to 14 when only one city code is drawn.
        googleMap.setMaxZoomPreference(18f);

        googleMap.setInfoWindowAdapter(new LocationSettingsHolder(10, getLayoutInflater()));

        // The my-location layer and its button are enabled only when fine location was already
        // granted. No permission is requested here.
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);

            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }

        // Starts from a fixed center at zoom 8, so the map has a view even when the message lists
        // no cities.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.593193, 34.820964), 8.0f));
        if (!message.cityIds.isEmpty()) {
            showAreas(message.cityIds);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
            // Standard action-bar flags: 16 turns the custom view on and 8 is cleared, hiding the
            // default title text.
            getSupportActionBar().setDisplayOptions(16, 16);
            getSupportActionBar().setDisplayOptions(0, 8);
        }
        setToolbarTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppLocale.applyLocale(this);
        setContentView(R.layout.instruction_view);

        InsetsUtils.setStatusBarColor(this, R.color.black);

        {
            View moveArea = findViewById(R.id.move_area);
            InsetsUtils.applyInsets(moveArea, android.view.Gravity.NO_GRAVITY);
        }

        timestampView = findViewById(R.id.message_timestamp);
        if (timestampView != null) {
            InsetsUtils.applyInsets(timestampView, android.view.Gravity.CENTER);
            // The post runs after the timestamp view is laid out.
            timestampView.post(new InstructionViewTask(this, 0));
        }

        titleView = findViewById(R.id.message_title);
        subtitleView = findViewById(R.id.message_subtitle);
        bodyView = findViewById(R.id.message_body);
        entriesContainer = findViewById(R.id.entries_container);

        // The views stay blank until showMessage runs, which may happen later when the message is
        // loaded by id.
        titleView.setText("");
        subtitleView.setText("");
        bodyView.setText("");

        try {
            // Ads are set up only when the consent state allows it
            W0_2 consentInformation = (W0_2) ((Z2_2) com.google.android.gms.internal.consent_sdk.b_2.a(this).h).c();
            if (consentInformation.a()) {
                MobileAds.initialize(this, null);

                // If any step of the ad setup throws, adView may stay null. onPause, onResume and
                // onDestroy then skip it.
                adView = findViewById(R.id.ad_view);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                InsetsUtils.applyAdViewInsets(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hardware volume keys on this screen adjust the alarm stream rather than media.
        setVolumeControlStream(AudioManager.STREAM_ALARM);

        if (getIntent().hasExtra("systemMessageJSON")) {
            try {
                String preloadedText = getIntent().getStringExtra("systemMessageJSON");

                JSONObject json = new JSONObject(preloadedText);

                // A malformed JSON extra is ignored, leaving message null so the id fallback below
                // takes over.
                message = new PushNotification(json);

            } catch (Exception ignore) {
            }
        }

        if (message == null) {
            // Example: an intent with only systemMessageID 42 starts SystemMessageLoader for 42.
            // An intent with neither extra sends the user to Main and closes this screen.
            int messageID = getIntent().getIntExtra("systemMessageID", -1);
            if (messageID != -1) {
                SystemMessageLoader task = new SystemMessageLoader(this, messageID, 0);
                task.execute();
            } else {
                startActivity(new Intent(this, Main.class));
                finish();
            }
        } else {
            showMessage();
        }

        Button continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new ClickActionListener(13, this));
    }

    @Override
    public final void onDestroy() {
        // The ad view and map are released so they do not outlive the activity. Both are nulled,
        // so later null checks skip them.
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (googleMap != null) {
            googleMap.clear();
            googleMap = null;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, but the item is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();

        // The shared static callback is held only between onResume and onPause, so it never points
        // at a paused screen.
        RequestCodes.callback = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        RequestCodes.callback = new MainHost(this);
    }

    /**
     * Draws one polygon per city code that has a valid cached shape and collects all their points.
     * It then moves the camera to fit them and schedules a follow-up task after 1500 ms. Codes
     * without a valid shape are skipped silently.
     */
    public final void showAreas(ArrayList<Integer> codes) {
        ArrayList<LatLng> points = new ArrayList<>();

        for (Integer code : codes) {
            CachedZones zones = AppHelpers.getCityPolygon(this, code);
            if (zones.isValid()) {
                points.addAll(zones.items);

                int color;
                if (message.isInstruction()) {
                    // Instructions use a fixed green from HSV hue 140, saturation and value 0.6.
                    // Other messages use the primary color.
                    color = Color.HSVToColor(new float[]{140, 0.6f, 0.6f});
                } else {
                    color = this.getResources().getColor(R.color.colorPrimary);
                }

                PolygonOptions polygonShape = zones.toPolygonOptions(color, 80);
                googleMap.addPolygon(polygonShape);
            }
        }

        if (!points.isEmpty()) {
            if (codes.size() == 1) {
                // With a single city, the fit is capped at zoom 14 so a small polygon does not
                // fill the screen at street level.
                googleMap.setMaxZoomPreference(14f);
            }

            if (points.size() == 0) {
                return;
            }

            try {
                if (points.size() == 1) {
                    // A single point cannot form bounds, so the camera centers on it at zoom 12.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 12));
                    return;
                } else {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng point : points) {
                        // Skip points without real coordinates
                        if (point.latitude != 0 && point.longitude != 0) {
                            builder.include(point);
                        }
                    }

                    // If every point was skipped, build throws. The catch below then centers on
                    // the first point at zoom 12.
                    LatLngBounds bounds = builder.build();
                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view);
                    View mapFragmentView = mapFragment != null ? mapFragment.getView() : null;
                    if (mapFragmentView != null) {
                        // Fitting is deferred to run after the map view is laid out. Without the
                        // view, bounds are applied directly with 28 dp padding, for example 56 px
                        // at density 2.0.
                        mapFragmentView.post(new FitBoundsTask(this, mapFragmentView, bounds, points, 2));
                    } else {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) (28 * getResources().getDisplayMetrics().density)));
                    }
                }
            } catch (Exception ignored) {
                try {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 12));
                } catch (Exception ignored2) {
                }
            }

            try {
                Handler handler = new Handler();
                handler.postDelayed(new InstructionViewTask(this, 1), 1500);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void showMessage() {
        // Uses the title, time text and body exactly as the message formats them for this context.
        titleView.setText(message.getTitle(this));
        subtitleView.setText(message.getTimeText());

        // Text between asterisks is shown in bold
        String body = message.getBody(this).replaceAll("\\*(.*?)\\*", "<b>$1</b>");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bodyView.setText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
        } else {
            bodyView.setText(Html.fromHtml(body));
        }

        // Web addresses and phone numbers in the body become tappable after the HTML is applied.
        Linkify.addLinks(bodyView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        if (message.isInstruction()) {
            setToolbarTitle(getString(R.string.instruction_view_title));

            try {
                if (getSupportActionBar() != null) {
                    ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.green));
                    getSupportActionBar().setBackgroundDrawable(color);
                }

                subtitleView.setTextColor(getResources().getColor(R.color.green_dark));

                InsetsUtils.setStatusBarColor(this, R.color.green);
            } catch (Exception ignored) {
            }
        } else {
            setToolbarTitle(getString(R.string.alert_view_title));

            try {
                if (getSupportActionBar() != null) {
                    ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
                    getSupportActionBar().setBackgroundDrawable(color);
                }

                subtitleView.setTextColor(getResources().getColor(R.color.red_dark));

                InsetsUtils.setStatusBarColor(this, R.color.colorPrimary);
            } catch (Exception ignored) {
            }
        }

        LinearLayout sheetView = findViewById(R.id.sheet_view);

        BottomSheetBehavior bottomSheet = BottomSheetBehavior.from(sheetView);
        // The sheet opens expanded so the message text is visible without dragging.
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

        try {
            View rootView = this.findViewById(android.R.id.content);
            // The resize is posted so it runs once the root view has been measured.
            rootView.post(new ResizeTask(rootView, 16, sheetView));
        } catch (Exception ignored) {}

        // Clearing first keeps a repeated call from duplicating the area rows.
        entriesContainer.removeAllViews();

        // Group the city names by their area name
        HashMap<String, List<String>> map = new HashMap<>();
        // Example: cities A and B in area North and C in South yield North→[A, B] and South→[C].
        // The rows follow HashMap iteration order, not the message's order.
        for (City city : message.getCities(this)) {
            String area = city.getArea(this).getName(this);
            String cityName = city.getLocalizedName(this);
            List<String> cities = map.get(area);
            if (cities == null) {
                ArrayList<String> newCities = new ArrayList<>();
                newCities.add(cityName);
                map.put(area, newCities);
                continue;
            }
            cities.add(cityName);
        }

        if (map.isEmpty()) {
            entriesContainer.setVisibility(View.GONE);
        } else {
            for (String area : map.keySet()) {
                // Each area becomes one inflated row listing its cities as "A, B".
                String citiesString = TextUtils.join(", ", map.get(area));

                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.message_view_item, null);
                TextView titleView = view.findViewById(R.id.message_area_text);
                titleView.setText(area);

                TextView subTitleView = view.findViewById(R.id.message_cities_text);
                subTitleView.setText(citiesString);

                if (message.isInstruction()) {
                    TextView titleLabel = view.findViewById(R.id.message_area_text);
                    titleLabel.setTextColor(getResources().getColor(R.color.green_dark));
                } else {
                    TextView titleLabel = view.findViewById(R.id.message_area_text);
                    titleLabel.setTextColor(getResources().getColor(R.color.red_dark));
                }

                entriesContainer.addView(view);
            }
        }

        if (googleMap != null) {
            // The map already exists, so old polygons are cleared and the areas are redrawn for
            // the current message.
            googleMap.clear();
            if (!message.cityIds.isEmpty()) {
                showAreas(message.cityIds);
            }
        } else {
            try {
                if (!mapRequested) {
                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view);
                    if (mapFragment != null) {
                        mapFragment.getMapAsync(this);

                        mapRequested = true;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // The timestamp is shown only for messages younger than ten minutes
        if (timestampView != null) {
            // Timestamps are in seconds. Example: a message sent 300 s ago shows the view, while
            // one sent 700 s ago hides it.
            timestampView.setVisibility(
                    message != null && ((System.currentTimeMillis() / 1000) - message.timestamp) < 600 ? View.VISIBLE : View.GONE
            );
        }
    }

    /**
     * Does nothing unless the action bar has a custom view containing title_text.
     */
    public final void setToolbarTitle(String text) {
        if (getSupportActionBar() == null || getSupportActionBar().getCustomView() == null) {
            return;
        }

        TextView title = getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        if (title != null) {
            title.setText(text);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A limit of -1 repeats the marquee indefinitely. The focus calls below are needed for
            // the marquee to scroll.
            title.setMarqueeRepeatLimit(-1);
            title.setFocusable(true);
            title.setFocusableInTouchMode(true);
            title.requestFocus();
        }
    }
}
