package com.dorvito.fanclaundry.utils.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Connects a map fragment to a MapInterface. Where no map can be loaded (no fragment, or no
 * Google Play services) no callback arrives, and the screen works on without a map.
 */
public class MapClass {

    public void setSupportMapFragmentAsync(SupportMapFragment supportMapFragment, MapInterface mapInterface) {
        if (supportMapFragment == null) return;
        supportMapFragment.getMapAsync(googleMap -> {
            googleMap.setOnCameraMoveStartedListener(reason -> mapInterface.onCameraMoveStarted());
            googleMap.setOnCameraIdleListener(() -> mapInterface.onCameraIdle(googleMap.getCameraPosition()));
            mapInterface.onMapReady(googleMap);
        });
    }
}
