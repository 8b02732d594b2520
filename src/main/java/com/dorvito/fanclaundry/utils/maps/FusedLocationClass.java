/*
 * Delivers location fixes from the platform LocationManager to one FusedLocationInterface
 * receiver. getLastLocation checks permission, picks the newest cached fix across the enabled
 * providers, registers for ongoing updates, and then hands the cached fix over. Later fixes reach
 * the same receiver through mLocationListener on the main looper. The shared mRequestingUpdates
 * flag stops repeated getLastLocation calls from registering twice, and stopLocationUpdates clears
 * it so a later call registers again. A RuntimeException from the location service goes to
 * onLocationChangedException instead of a fix.
 */
package com.dorvito.fanclaundry.utils.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Location fixes from the platform location service. getLastLocation hands over the newest
 * known fix (null when there is none yet) and from then on every new fix of the GPS and network
 * providers, until stopLocationUpdates.
 */
public class FusedLocationClass {

    /**
     * Minimum time between updates in milliseconds (10 s). With MIN_DISTANCE at 0, updates are
     * never held back by the distance moved.
     */
    private static final long UPDATE_INTERVAL = 10000L;
    private static final float MIN_DISTANCE = 0f;

    private final LocationManager mLocationManager;
    private final FusedLocationInterface mFusedLocationInterface;
    /**
     * Set once at least one provider is registered. It stays false when neither GPS nor network is
     * enabled, so the next getLastLocation tries again.
     */
    private boolean mRequestingUpdates;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mFusedLocationInterface.onLocationChanged(location);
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
    };

    public FusedLocationClass(Context context, FusedLocationInterface fusedLocationInterface) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mFusedLocationInterface = fusedLocationInterface;
    }

    /**
     * Without location permission there is no fix to give, so null is delivered and the caller's
     * retry takes over.
     */
    public void getLastLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mFusedLocationInterface.onLocationChanged(null);
            return;
        }
        Location best;
        // Covers getProviders, getLastKnownLocation and requestLocationUpdates. A
        // SecurityException is a RuntimeException and also lands here.
        try {
            best = null;
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                // The fix with the later time wins: a network fix at time 1000 beats a GPS fix at
                // 900. Providers without a cached fix return null and are skipped, so best stays
                // null if none has one.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            // Registration comes before delivery. If it throws, only the exception is reported and
            // the cached fix is dropped.
            startLocationUpdates();
        } catch (RuntimeException e) {
            mFusedLocationInterface.onLocationChangedException(e);
            return;
        }
        mFusedLocationInterface.onLocationChanged(best);
    }

    private void startLocationUpdates() {
        if (mRequestingUpdates) return;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (mLocationManager.isProviderEnabled(provider)) {
                mLocationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, MIN_DISTANCE, mLocationListener, Looper.getMainLooper());
                mRequestingUpdates = true;
            }
        }
    }

    public void stopLocationUpdates() {
        mLocationManager.removeUpdates(mLocationListener);
        // Clearing the flag lets the next getLastLocation register the listener again.
        mRequestingUpdates = false;
    }

    /**
     * Receives the fixes. onLocationChanged may get null when no fix is known yet.
     */
    public interface FusedLocationInterface {

        void onLocationChanged(Location location);

        void onLocationChangedException(Exception exception);
    }
}
