/*
 * Supplies address suggestions for a text field by sending the typed text to a places autocomplete
 * endpoint over HTTP and showing each prediction's description as a row. The widget's filter runs
 * the request in performFiltering, which runs off the UI thread. publishResults then swaps the
 * parsed list into a static field, and getCount and getItem read that field. A separate method
 * reverse-geocodes a latitude and longitude into the first address line using the platform
 * Geocoder.
 */
package com.dorvito.fanclaundry.utils.maps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.applications.MyApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suggestion list lives in a static field, so every instance of this adapter shows the results
 * published last by any of them.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    /**
     * Both values are read from string resources when the class is first loaded, through the
     * application instance, so that instance must already exist before this adapter is first
     * touched.
     */
    private static final String PLACES_API_BASE = MyApplication.getApplication().getString(R.string.places_api_base);
    private static final String API_KEY = MyApplication.getApplication().getString(R.string.google_maps_key);
    public static String latt = "";
    public static String longi = "";
    private static final String TYPE_AUTOCOMPLETE = "/textsearch";
    private static final String OUT_JSON = "/json";
    private static final String OUT_QUERY = "?query";
    private static ArrayList<String> resultList;
    private static String country = "";
    private String location = "";
    private String address = "";
    private String place_id;
    private Geocoder geocoder;

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        // The list is null before the first filter run and after a failed request, and both cases
        // show zero rows.
        return resultList != null ? resultList.size() : 0;
    }

    @Override
    public String getItem(int pos) {
        // An empty list or an out-of-range position yields an empty string instead of throwing.
        if (resultList != null && !resultList.isEmpty() && pos < resultList.size()) {
            return resultList.get(pos);
        }
        else {
            return "";
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    location = constraint.toString();
                    // The text is escaped as a query value, spaces as %20.
                    location = Uri.encode(location);
                    // Null when the URL or connection fails. getCount then reports 0. The list
                    // shown is swapped in publishResults, on the UI thread.
                    ArrayList<String> found = autocomplete(location);

                    filterResults.values = found;
                    Log.d("filterResults", "" + filterResults.toString());
                    filterResults.count = found != null ? found.size() : 0;

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null constraint keeps the previous list, but its count of 0 still invalidates
                // the view below.
                if (constraint != null) {
                    resultList = (ArrayList<String>) results.values;
                }
                // Only a positive count refreshes the rows; a zero count or a null result marks
                // the data invalid.
                if (results != null && results.count > 0) {

                    notifyDataSetChanged();
                } else {


                    notifyDataSetInvalidated();

                }
            }
        };


    }

    private ArrayList<String> autocomplete(String input) {
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();


        Log.d("jsonresults", "" + jsonResults);


        try {
            // The input arrives already URL-encoded from performFiltering, so it is appended
            // unchanged.
            String urlString = PLACES_API_BASE + "/autocomplete/json?input="
                    + input + "&key=" + API_KEY;

            Log.d("url", ">>>> input=" + input);

            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            // The body is read in chunks of 1024 chars, and only the first read chars are appended
            // because the last chunk is usually partial.
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
                Log.d("jsonresults", "" + jsonResults);
            }
        } catch (MalformedURLException e) {
            Log.d("TaxiAll", "Error processing Places API URL", e);

            return null;

        } catch (IOException e) {
            Log.d("TaxiAll", "Error connecting to Places API", e);

            return null;
        } finally {
            // Disconnect runs on success and on both failure paths, after the body has been fully
            // read.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // This local shadows the static field, so the shown list changes only when publishResults
        // assigns the return value.
        ArrayList<String> resultList = null;
        try {

            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            // If the body is not a JSON object or has no predictions array, the exception is
            // caught below and null is returned, because the list has not been created yet.
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {

                JSONObject obj = predsJsonArray.getJSONObject(i);

                // These fields are overwritten on each pass, so after the loop they hold the last
                // prediction's values.
                address = obj.getString("description");

                place_id = obj.getString("place_id");

                Log.d("address", address);
                // For example, a response with two predictions produces a two-element list of
                // their descriptions, in response order.
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));


            }
        } catch (JSONException e) {
            Log.d("sf", "Cannot process JSON results", e);
        }

        // May be partially filled if parsing failed midway
        return resultList;
    }

    /**
     * Asks for at most one address and stores its first line in the static country field. If no
     * address comes back, get(0) throws, the catch logs it, and country keeps its old value.
     */
    public void Address(Double lat, Double lng) {
        geocoder = new Geocoder(getContext().getApplicationContext(), Locale.getDefault());
        try {
            List<Address> listAddress = geocoder.getFromLocation(lat, lng, 1);
            country = listAddress.get(0).getAddressLine(0);

            Log.d("Country", country);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
