package com.dorvito.fanclaundry.user.modules;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's geocoder as a test feeds it: Robolectric's own ShadowGeocoder keeps its results per
 * Geocoder instance, while the app makes a new Geocoder for every lookup, so this one serves the
 * places a test put in {@link #PLACES} to every instance: by name (the place's first address line
 * or its feature name) and by coordinates (the place at that point).
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    static final List<Address> PLACES = new ArrayList<>();

    static Address place(String line, String feature, String postalCode, String locality, String subLocality, double lat, double lng) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, line);
        a.setFeatureName(feature);
        a.setPostalCode(postalCode);
        a.setLocality(locality);
        a.setSubLocality(subLocality);
        a.setCountryName("United States");
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> out = new ArrayList<>();
        for (Address a : PLACES) {
            if (Math.abs(a.getLatitude() - latitude) < 1e-6 && Math.abs(a.getLongitude() - longitude) < 1e-6 && out.size() < maxResults) {
                out.add(a);
            }
        }
        return out;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> out = new ArrayList<>();
        for (Address a : PLACES) {
            if ((locationName.equals(a.getAddressLine(0)) || locationName.startsWith(a.getFeatureName())) && out.size() < maxResults) {
                out.add(a);
            }
        }
        return out;
    }
}
