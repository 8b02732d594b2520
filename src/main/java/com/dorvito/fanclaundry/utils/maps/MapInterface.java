package com.dorvito.fanclaundry.utils.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Map events that MapClass hands to a screen.
 */
public interface MapInterface {

    void onMapReady(GoogleMap googleMap);

    /**
     * The camera stopped moving; cameraPosition is where it rests.
     */
    void onCameraIdle(CameraPosition cameraPosition);

    void onCameraMoveStarted();
}
