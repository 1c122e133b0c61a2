/*
 * Shows one message: its title, time text and body, with *text* spans made bold and web links and
 * phone numbers made clickable. When the message has city ids, a map is shown with each city's
 * zone drawn in red and the camera fitted to them. The message comes from a JSON intent extra or,
 * failing that, from SystemMessageLoader with an ID extra; with neither, Main is opened and this
 * screen closes. updateContent fills the views and requests the map at most once, and onMapReady
 * then draws the zones, so message must be set before either runs.
 */
package com.tordelix.tzevaadom;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import utils.InsetsUtils;

import app.webview.LocationSettingsHolder;

import app.common.AppHelpers;

import app.locale.AppLocale;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.internal.consent_sdk.W0_2;
import com.google.android.gms.internal.consent_sdk.Z2_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import androidx.appcompat.app.AppCompatActivity;


import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.MapStyleOptions;

import org.json.JSONObject;

import app.ads.client.ReportTask;
import app.handlers.SystemMessageLoader;

import alerts.PushNotification;
import alerts.CachedZones;

import views.ResizeTask;

public class NewsContent extends AppCompatActivity implements OnMapReadyCallback {

    public TextView titleView;
    public TextView subtitleView;
    public TextView bodyView;
    /**
     * Set once the map has been requested, so repeated updateContent calls don't ask for it again.
     */
    public boolean mapShown = false;
    /**
     * updateContent and onMapReady read it without a null check.
     */
    public PushNotification message;
    public GoogleMap map;
    public AdView adView;

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        try {
            boolean isInDarkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (isInDarkMode) {
                MapStyleOptions nightStyle = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_night);
                map.setMapStyle(nightStyle);
            }
        } catch (Exception e) {
            // Ignored
        }

        // Caps zoom-in at 18; the cap is lowered to 12 below when the message has exactly one city
        // id.
        map.setMaxZoomPreference(18);
        map.setInfoWindowAdapter(new LocationSettingsHolder(10, getLayoutInflater()));

        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
        }

        // The camera goes to a fixed point at zoom 8 before the zones are drawn, and stays there
        // if no zone has a polygon.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.593193, 34.820964), 8));

        if (!message.cityIds.isEmpty()) {
            ArrayList<LatLng> locations = new ArrayList<LatLng>();
            for (Integer cityId : message.cityIds) {
                // Only zones with a polygon add their points to the fit; the rest are skipped
                // silently.
                CachedZones area = AppHelpers.getZones(this, cityId);
                if (area.hasPolygon()) {
                    locations.addAll(area.points);
                    // Hue 0 with full saturation and value is opaque pure red.
                    int color = Color.HSVToColor(new float[]{0, 1, 1});
                    map.addPolygon(area.toPolygon(color, 80));
                }
            }
            if (!locations.isEmpty()) {
                // Both branches fit the same points; the one-city branch only lowers the zoom cap
                // first. The test counts city ids, not points, so one city with a many-point
                // polygon still goes through the bounds fit.
                if (message.cityIds.size() == 1) {
                    map.setMaxZoomPreference(12f);
                    this.zoomToMarkers(locations);
                } else {
                    this.zoomToMarkers(locations);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        // The title and, below, the three text views are emptied, so nothing shows before
        // updateContent fills them.
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppLocale.applyLocale(this);


        setContentView(R.layout.news_item);

        InsetsUtils.setStatusBarColor(this, R.color.status_bar);

        titleView = findViewById(R.id.titleView);
        subtitleView = findViewById(R.id.subtitle);
        bodyView = findViewById(R.id.message);
        titleView.setText("");
        subtitleView.setText("");
        bodyView.setText("");

        // Map and spacer start hidden; updateContent shows them only for a message with city ids.
        findViewById(R.id.map).setVisibility(View.GONE);
        findViewById(R.id.mapSpacer).setVisibility(View.GONE);

        try {
            final View mapView = findViewById(R.id.map);
            final View main = findViewById(android.R.id.content);

            // Posted to the root content view, so ResizeTask runs on a later UI-thread pass
            // instead of inside onCreate; any failure to set it up is ignored.
            main.post(new ResizeTask(main, 17, mapView));
        } catch (Exception e) {
            // ignore
        }

        try {
            Z2_2 consentInformation = (Z2_2) com.google.android.gms.internal.consent_sdk.b_2.a(this).h;
            W0_2 s = (W0_2) consentInformation.c();
            // adView is looked up and sent a request only when this check passes; an exception is
            // printed and the screen carries on without ads.
            if (s.a()) {
                MobileAds.initialize(this, null);
                adView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Volume keys adjust the alarm stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_ALARM);

        if (getIntent().hasExtra("systemMessageJSON")) {
            try {
                String json = getIntent().getStringExtra("systemMessageJSON");
                // A parse failure is swallowed and leaves message null, so the ID path below is
                // tried next.
                JSONObject object = new JSONObject(json);
                message = new PushNotification(object);
            } catch (Exception e) {
            }
        }

        if (message == null) {
            // -1 is the default when the extra is absent.
            int systemMessageID = getIntent().getIntExtra("systemMessageID", -1);
            // Without a message or a valid ID, Main is started instead and this screen closes.
            if (systemMessageID == -1) {
                startActivity(new Intent(this, Main.class));
                finish();
            } else {
                // Until updateContent runs, the views stay empty and the map hidden.
                new SystemMessageLoader(this, systemMessageID, 1).execute(new Void[0]);
            }
        } else {
            this.updateContent();
        }
    }


    public final void updateContent() {
        titleView.setText(this.message.getTitle(this));
        subtitleView.setText(this.message.getTimeText());
        // The non-greedy pattern turns each pair of asterisks into bold tags: "a *b* c *d*"
        // becomes "a <b>b</b> c <b>d</b>". Because . doesn't match a line break, a pair split
        // across lines stays as it is, and so does a lone asterisk.
        String body = this.message.getBody(this).replaceAll("\\*(.*?)\\*", "<b>$1</b>");
        // FROM_HTML_MODE_LEGACY needs API 24 (N); older devices use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bodyView.setText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            bodyView.setText(Html.fromHtml(body));
        }
        // Runs on the text already set, adding clickable web and phone links to the rendered body.
        Linkify.addLinks(bodyView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        if (!this.message.cityIds.isEmpty()) {
            try {
                this.findViewById(R.id.map).setVisibility(View.VISIBLE);
                this.findViewById(R.id.mapSpacer).setVisibility(View.VISIBLE);
                // Guards getMapAsync so the map is requested once; the flag stays false if the
                // fragment is missing, so a later call tries again.
                if (!this.mapShown) {
                    SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
                    if (mapFragment != null) {
                        mapFragment.getMapAsync(this);
                        this.mapShown = true;
                    }
                }
            } catch (Exception e) {
            }
        } else {
            // A message without city ids hides the map and spacer again.
            this.findViewById(R.id.map).setVisibility(View.GONE);
            this.findViewById(R.id.mapSpacer).setVisibility(View.GONE);
        }
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * Empty list does nothing; one point zooms to 12 and skips the delayed report; otherwise
     * points with latitude or longitude equal to 0 are left out of the bounds.
     */
    public final void zoomToMarkers(List<LatLng> points) {
        if (points.size() == 0) {
            return;
        }
        try {
            if (points.size() == 1) {
                this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 12));
                return;
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng point : points) {
                    if (point.latitude != 0 && point.longitude != 0) {
                        builder.include(point);
                    }
                }

                // build() throws when every point was left out; the catch then moves to the first
                // point at zoom 12.
                LatLngBounds bounds = builder.build();


                // The bounds are applied at once with 320 px padding; if the map has no size yet
                // this throws and the same zoom-12 fallback is used.
                this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 320));
            }
        } catch (Exception e) {
            try {
                this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 12));
            } catch (Exception ee) {
            }
        }
        try {
            // Runs 1500 ms later on the calling thread's looper, whether the fit worked or fell
            // back.
            new Handler().postDelayed(new ReportTask(6, this), 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
