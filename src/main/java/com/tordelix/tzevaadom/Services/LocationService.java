package com.tordelix.tzevaadom.Services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import app.location.LocationUtils;
import app.prefs.AppSettings;

/**
 * Follows the device location while location-based alerts are on. The last fix is kept in
 * lastLocation (nearby cities are found from it) and every fix is announced with the app-local
 * broadcast "onLocationChange".
 */
public class LocationService extends Service implements LocationListener {
    public static Location lastLocation;

    /** Minimum time (ms) and distance (m) between location updates. */
    public static final long MIN_TIME = 60000L;
    public static final float MIN_DISTANCE = 100f;

    private LocationManager manager;

    /** Starts (or restarts) the service when location alerts are on and location may be read. */
    public static void startIfAvailable(Context context) {
        if (!AppSettings.isLocationEnabled(context) || !LocationUtils.hasLocationPermission(context)) return;
        try {
            context.startService(new Intent(context, LocationService.class));
        } catch (Exception e) {
            Log.e("LocationService", "Cannot start: " + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!LocationUtils.hasLocationPermission(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(this);
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) lastLocation = known;
            manager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
        }
        announce();
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        announce();
    }

    private void announce() {
        sendBroadcast(new Intent("onLocationChange").setPackage(getPackageName()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (manager != null) manager.removeUpdates(this);
        super.onDestroy();
    }
}
