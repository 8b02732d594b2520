/*
 * Lets the user pick an address on a map, either by typing into a place-suggestion field, by
 * panning the map, or by taking the device's last known location, and then either saves it or
 * returns it to the calling activity. Each of the three inputs fills the same shared state:
 * coordinate strings, reverse-geocoded country, postal code, locality and sub-locality, plus the
 * address text fields. Flags set just before programmatic text changes and camera moves stop the
 * other listeners from overwriting that state. On save, the argument key read in onViewCreated
 * picks one of three routes: the presenter's add-address check, a service-availability check whose
 * success returns a delivery charge, or an immediate result back to the activity.
 */
package com.dorvito.fanclaundry.user.modules.addaddress.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.addaddress.model.ServiceAvailabilityModel;
import com.dorvito.fanclaundry.user.modules.addaddress.presenter.AddAddressPresenter;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.custom_radio_button.PresetRadioGroup;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.maps.FusedLocationClass;
import com.dorvito.fanclaundry.utils.maps.MapClass;
import com.dorvito.fanclaundry.utils.maps.MapInterface;
import com.dorvito.fanclaundry.utils.maps.PlacesAutoCompleteAdapter;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;
import com.dorvito.fanclaundry.utils.widgets.UtilFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that acts as its own map, location, dialog, editor-action and presenter callback
 * target, so every result lands in the handlers below.
 */
public class AddAddressFragment extends Fragment implements MapInterface, View.OnClickListener, FusedLocationClass.FusedLocationInterface, DialogInterface, TextView.OnEditorActionListener, AddAddressViewInterface {
    private AutoCompleteTextView mSearchLocationAutocompleteView;
    private SupportMapFragment mSupportMapFragment;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Decimal coordinate strings; an empty string in either one means no location is selected, and
     * the save action refuses to proceed in that case.
     */
    private String mLatitude, mLongitude;
    private DialogClass mDialogClass;
    private CustomTextView mCurrentTV;
    private AppCompatImageView mCurrentImageIV;
    private CustomTextView mYourLocationTV;
    private AppCompatImageView mSearchLocationIV;
    private AppCompatImageView mHomeImageIV;
    private EditText mHomeEditText;
    /**
     * Passed unchanged to the presenter in init; it stays empty when the no-argument constructor
     * is used.
     */
    private String mFrom = "";
    private EditText mCompleteEditText;
    private EditText mReachEditText;
    private CustomTextView mSaveTV;
    private CustomTextView mSearchLocationTV;
    List<String> mRecentAddressList = new ArrayList<>();
    private SharedPrefClass mSharedPrefClass;
    private GoogleMap mGoogleMap = null;
    /**
     * Address tag sent with the save; it stays "HOME" until the radio group selects another
     * button.
     */
    private String mType = "HOME";
    private MapClass mMapClass;
    private UtilFile mUtilFile;
    private View mHomeView;
    private AddAddressPresenter mAddAddressPresenter;
    /**
     * Decoded from the "SEND_DATA_ONE" argument; null or empty means save through the presenter,
     * "PICKUP"/"DELIVERY" (any case) means check availability, and any other value returns the
     * result directly.
     */
    private String fragKey;
    private CustomTextView mTagLocationLaterTV;
    /**
     * Held statically so onCreateView can detach the previously inflated view before inflating
     * again; it is also the view that onCreateView returns.
     */
    @SuppressLint("StaticFieldLeak")
    private static View mView;
    /**
     * Reverse-geocoded address parts, refreshed together whenever the coordinates change, and sent
     * with the save or the result intent.
     */
    private String country = "";
    private String postalCode = "";
    private String locality = "";
    private String landmark = "";
    /**
     * The one dialog currently tracked; showMessage dismisses it before replacing it, and the
     * dialog callbacks dismiss it.
     */
    private Dialog mDialog;
    /**
     * False means the next location callback should fill the address fields; onLocationChanged
     * sets it back to true once it has done so.
     */
    private boolean isLocationUpdate = true;
    /**
     * Set to true just before code calls setText on the search field, so that onTextChanged keeps
     * the coordinates instead of clearing them as it does for typed input.
     */
    private boolean isAutoChangeText;
    /**
     * Set to false by updateMarker so that the next camera-idle event keeps the address the user
     * chose rather than reverse-geocoding the camera target.
     */
    private boolean mSearchUpdateCheck = true;
    private FusedLocationClass mFusedLocationClass;
    private ProgressBar mProgressBar;
    private Context mContext;
    /**
     * Drives the repeated 500 ms location retries through mRunnable; onDestroy clears it.
     */
    private Handler mHandler;

    public AddAddressFragment() {
    }

    /**
     * Stores the value that init later hands to the presenter.
     */
    public AddAddressFragment(String mFrom) {
        this.mFrom = mFrom;
    }

    /**
     * If inflation throws InflateException, the exception is swallowed and the previously cached
     * view, which may be null on first use, is returned instead.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // the inflated view is cached statically; detach it from its previous parent before reuse
        if (mView != null) {
            // A cached view still attached to an old container must be removed first, because a
            // view can have only one parent; failures while removing it are only logged.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                try {
                    parent.removeView(parent.getRootView());
                    parent.removeView(mView);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        try {
            mView = inflater.inflate(R.layout.fragment_add_address, container, false);

        } catch (InflateException ignored) {
        }

        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // mContext is already set by onAttach here, so it can be cast to an activity for hiding
        // the keyboard.
        super.onViewCreated(view, savedInstanceState);

        new Utility().hideKeyboard((AppCompatActivity) mContext);
        // Without arguments fragKey stays null, which makes the save button take the presenter
        // add-address route.
        Bundle bundle = getArguments();
        if ((bundle) != null) {
            fragKey = new Gson().fromJson(bundle.getString("SEND_DATA_ONE"), String.class);
        }
        // init must run first: it looks up the views that setData styles and that setClickListner
        // wires.
        init(view);
        setData();
        setClickListner();
    }

    /**
     * onClick tells the three views apart by id; the save button is matched by the inner id
     * custom_text_view of its included layout.
     */
    private void setClickListner() {
        mSaveTV.setOnClickListener(this);
        mView.findViewById(R.id.frag_map_cross_view).setOnClickListener(this);
        mView.findViewById(R.id.current_location_view).setOnClickListener(this);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A zero-duration anonymous animation makes every enter and exit transition of this
        // fragment happen instantly.
        Animation animation = new Animation() {
        };
        animation.setDuration(0);
        return animation;
    }

    private void setData() {
        mHomeView.setBackground(null);
        mSearchLocationTV.setText(R.string.search_location);
        mSearchLocationAutocompleteView.setHint(R.string.search_for_your_location);
        mSearchLocationIV.setImageResource(R.drawable.ic_search);
        mHomeEditText.setEnabled(false);
        mHomeEditText.setHint(ResourceHandler.getString(R.string.your_location));
        mCompleteEditText.setHint(R.string.complete_address);
        mReachEditText.setHint(R.string.how_to_reach);
        mSaveTV.setText(R.string.save_proceed);
        mTagLocationLaterTV.setText(R.string.tag_this_location_for_later);
        mYourLocationTV.setText(R.string.your_location);
        mHomeImageIV.setImageResource(R.drawable.map);
        mCurrentTV.setText(R.string.current_location);
        mCurrentImageIV.setImageResource(R.drawable.map);

        // The current-location icon is resized from dimension resources, and its label gets a
        // pixel text size, green colour and medium font, so it differs from the other rows.
        int imageHeight = (int) ResourceHandler.getDimension(R.dimen._18sdp);
        int imageWidth = (int) ResourceHandler.getDimension(R.dimen._13sdp);
        mCurrentImageIV.requestLayout();
        mCurrentImageIV.getLayoutParams().height = imageHeight;
        mCurrentImageIV.getLayoutParams().width = imageWidth;
        mCurrentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHandler.getDimension(R.dimen._13ssp));
        mCurrentTV.setTextColor(getResources().getColor(R.color.green));
        mCurrentTV.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.MEDIUM));

        mSearchLocationAutocompleteView.setTextColor(getResources().getColor(R.color.black));
        mSearchLocationAutocompleteView.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.MEDIUM));
        mHomeEditText.setHintTextColor(getResources().getColor(R.color.black));
        mHomeEditText.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.BOLD));
        mCompleteEditText.setTextColor(getResources().getColor(R.color.black));
        mCompleteEditText.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.MEDIUM));
        mReachEditText.setTextColor(getResources().getColor(R.color.black));
        mReachEditText.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.MEDIUM));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Creates the helpers and presenter, wires the listeners, and starts the asynchronous map
     * load, which ends in onMapReady.
     */
    private void init(View view) {
        mMapClass = new MapClass();
        mHandler = new Handler();
        mDialogClass = new DialogClass();
        mUtilFile = new UtilFile();
        mSharedPrefClass = new SharedPrefClass();
        mAddAddressPresenter = new AddAddressPresenter(this, mFrom);
        ((PresetRadioGroup) view.findViewById(R.id.preset_time_radio_group)).setOnCheckedChangeListener((group, checkedView, checked, index) -> {
            switch (checkedView.getId()) {
                case R.id.preset_time_value_button_30:
                    mType = "HOME";
                    break;
                case R.id.preset_time_value_button_60:
                    mType = "WORK";
                    break;
                case R.id.preset_time_value_button_120:
                    mType = "OTHER";
                    break;
                default:
                    break;
            }
        });

        // mView is the view returned by onCreateView, so this lookup finds the same progress bar
        // as a lookup on view would.
        mProgressBar = mView.findViewById(R.id.frag_map_progress_view);
        mSearchLocationAutocompleteView = view.findViewById(R.id.search_view).findViewById(R.id.enter_address_edit_text);
        mSearchLocationAutocompleteView.setDropDownWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        // Suggestions are requested from the first typed character.
        mSearchLocationAutocompleteView.setThreshold(1);
        mSearchLocationAutocompleteView.addTextChangedListener(new TextWatcher() {
            // The clear button is hidden while the text changes and shown again in
            // afterTextChanged, so it is visible after every edit, including clearing.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mView.findViewById(R.id.frag_map_cross_view).setVisibility(View.GONE);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change made by typing invalidates any earlier coordinates; a change made by
                // code only consumes the flag.
                if (!isAutoChangeText) {
                    mLatitude = "";
                    mLongitude = "";
                }
                isAutoChangeText = false;
            }

            public void afterTextChanged(Editable s) {
                mView.findViewById(R.id.frag_map_cross_view).setVisibility(View.VISIBLE);
            }
        });
        mSearchLocationAutocompleteView.setOnEditorActionListener(this);
        mSupportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The selected suggestion is a String; it is forward-geocoded to latitude and longitude
        // strings, and those coordinates are then reverse-geocoded into the address parts.
        mSearchLocationAutocompleteView.setOnItemClickListener((adapterView, itemView, position, id) -> {
            mLatitude = mUtilFile.getLocationFromAddress((String) adapterView.getItemAtPosition(position), mContext, "Latitude");
            mLongitude = mUtilFile.getLocationFromAddress((String) adapterView.getItemAtPosition(position), mContext, "Longitude");
            // An unparsable coordinate falls back to 0.0 for reverse geocoding; for example, an
            // empty latitude gives lat 0.0 while lon keeps its parsed value.
            double lat = 0.0, lon = 0.0;
            try {
                lat = Double.parseDouble(mLatitude);
            } catch (Exception ignored) {
            }
            try {
                lon = Double.parseDouble(mLongitude);
            } catch (Exception ignored) {
            }
            mAddress = mUtilFile.getAddressFromLocation(mContext, lat, lon, "Address");
            country = mUtilFile.getAddressFromLocation(mContext, lat, lon, "country");
            postalCode = mUtilFile.getAddressFromLocation(mContext, lat, lon, "PostalCode");
            locality = mUtilFile.getAddressFromLocation(mContext, lat, lon, "Locality");
            landmark = mUtilFile.getAddressFromLocation(mContext, lat, lon, "subLocality");
            // Both the read-only label and the complete-address field show the raw suggestion
            // text, not the reverse-geocoded address.
            mHomeEditText.setText((String) adapterView.getItemAtPosition(position));
            mCompleteEditText.setText((String) adapterView.getItemAtPosition(position));
            new UtilFile().hideKeyboard((Activity) mContext);
            // The camera moves only when both strings are non-empty and parse; updateMarker also
            // stops the next idle event from overwriting this selection.
            if (!mLatitude.isEmpty() && !mLongitude.isEmpty()) {
                try {
                    updateMarker(new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude)));
                } catch (Exception ignored) {
                }
            }
        });
        View mCurrentLocationView = view.findViewById(R.id.current_location_view);
        mCurrentImageIV = mCurrentLocationView.findViewById(R.id.custom_image_view);
        mCurrentTV = mCurrentLocationView.findViewById(R.id.custom_text_view);
        mYourLocationTV = view.findViewById(R.id.your_location_text_view);

        mSaveTV = view.findViewById(R.id.save_proceed_view).findViewById(R.id.custom_text_view);
        mTagLocationLaterTV = view.findViewById(R.id.save_address_later_tv);
        mCompleteEditText = view.findViewById(R.id.complete_address_edit_text);
        mReachEditText = view.findViewById(R.id.reach_edit_text);
        mSearchLocationTV = view.findViewById(R.id.search_location_text_view);
        mHomeView = view.findViewById(R.id.home_edit_text);
        mHomeEditText = mHomeView.findViewById(R.id.common_home_edit_text);
        mHomeImageIV = mHomeView.findViewById(R.id.common_home_image_view);
        mSearchLocationIV = view.findViewById(R.id.enter_address_image_view);
        // onMapReady, and through it the camera callbacks, arrive only after this asynchronous
        // load completes.
        mMapClass.setSupportMapFragmentAsync(mSupportMapFragment, this);
        mSearchLocationAutocompleteView.setAdapter(new PlacesAutoCompleteAdapter(mContext, R.layout.list_item));
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The first location request is delayed 500 ms and goes through mRunnable, which keeps
        // retrying until the fused location helper exists.
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        mHandler.postDelayed(mRunnable, 500);
    }

    /**
     * Called when the camera settles; unless updateMarker suppressed it, the camera target becomes
     * the selected location.
     */
    @Override
    public void onCameraIdle(CameraPosition cameraPosition) {

        if (mSearchUpdateCheck) {
            if (cameraPosition != null && cameraPosition.target != null) {
                // Each part is geocoded by a separate call, all on the same target coordinates.
                mAddress = mUtilFile.getAddressFromLocation(mContext, cameraPosition.target.latitude, cameraPosition.target.longitude, "Address");
                country = mUtilFile.getAddressFromLocation(mContext, cameraPosition.target.latitude, cameraPosition.target.longitude, "country");
                postalCode = mUtilFile.getAddressFromLocation(mContext, cameraPosition.target.latitude, cameraPosition.target.longitude, "PostalCode");
                locality = mUtilFile.getAddressFromLocation(mContext, cameraPosition.target.latitude, cameraPosition.target.longitude, "Locality");
                landmark = mUtilFile.getAddressFromLocation(mContext, cameraPosition.target.latitude, cameraPosition.target.longitude, "subLocality");
                // Coordinates are stored through string concatenation, for example 12.5 becomes
                // "12.5", in the same form that the save check and sendDataBack parse.
                mLatitude = cameraPosition.target.latitude + "";
                mLongitude = cameraPosition.target.longitude + "";
                // Keeps onTextChanged from clearing the coordinates that were just set.
                isAutoChangeText = true;
                mSearchLocationAutocompleteView.setText(mAddress);
                mHomeEditText.setText(mAddress);
                mCompleteEditText.setText(mAddress);
                mSearchLocationAutocompleteView.clearListSelection();
                mSearchLocationAutocompleteView.dismissDropDown();
            }
        } else {
            // Consumes the one-time suppression, so the next idle event geocodes again.
            mSearchUpdateCheck = true;
        }
        // After 500 ms, undoes what onCameraMoveStarted did: it hides the progress bar and shows
        // the search field again.
        new Handler().postDelayed(() -> {

            // on camera  move finish this will work
            if (mProgressBar != null) {
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
            if (mSearchLocationAutocompleteView != null) {
                if (mSearchLocationAutocompleteView.getVisibility() == View.INVISIBLE) {
                    mSearchLocationAutocompleteView.setVisibility(View.VISIBLE);
                }
            }
        }, 500);

    }

    /**
     * While the camera moves, a progress bar is shown and the search field is made INVISIBLE,
     * which keeps its layout space, until onCameraIdle restores it.
     */
    @Override
    public void onCameraMoveStarted() {
        // on camera  move started this will work

        if (mProgressBar != null) {
            if (mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
        if (mSearchLocationAutocompleteView != null) {
            if (mSearchLocationAutocompleteView.getVisibility() == View.VISIBLE) {
                mSearchLocationAutocompleteView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * The suppression flag is set even when the map is not ready yet, so the next idle event after
     * a later camera move is still skipped.
     */
    private void updateMarker(LatLng location) {
        mSearchUpdateCheck = false;
        if (mGoogleMap != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(location)      // Source Location
                    .zoom(15)    // Sets the zoom to street level
                    .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                    .build();                   // Creates a CameraPosition from the builder
            // Jumps straight to zoom 15 at the location, then queues animations whose last target
            // is the built position: zoom 15 and 30 degrees tilt.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 1000, null);  // Zooms out to level 10 over 1s
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The current-location button works only when both providers are enabled, and it clears
        // isLocationUpdate so that the fetched fix fills the fields.
        if (id == R.id.current_location_view) {
            if (checkGPS()) {
                isLocationUpdate = false;
                checkPermission();
            }

        } else if (id == R.id.custom_text_view) {
            // Rejects a missing location and also the exact pair "0.0"/"0.0", which the suggestion
            // handler can produce when geocoding yields unparsable values.
            if (mLatitude == null || mLatitude.isEmpty() || mLongitude == null || mLongitude.isEmpty() || (mLatitude.equals("0.0") && mLongitude.equals("0.0"))) {
                showMessage("", ResourceHandler.getString(R.string.select_location));
            } else {
                if (fragKey == null || fragKey.isEmpty()) {
                    mAddAddressPresenter.checkDataForAddAddress(mHomeEditText.getText(), mCompleteEditText.getText(), mType, country, landmark, locality, postalCode, mLongitude, mLatitude);
                } else if (fragKey.equalsIgnoreCase("PICKUP") || fragKey.equalsIgnoreCase("DELIVERY")) {
                    mAddAddressPresenter.checkServiceAvailability(postalCode);
                } else {
                    // Reached only when fragKey is neither pickup nor delivery, so sendDataBack
                    // does not read its empty argument list here.
                    sendDataBack();
                }
            }
        } else if (id == R.id.frag_map_cross_view) {
            if (mSearchLocationAutocompleteView != null) {
                // The flag is raised before clearing; the coordinates are then cleared explicitly,
                // so the cleared field leaves no stale location.
                isAutoChangeText = true;
                mSearchLocationAutocompleteView.setText("");
                mHomeEditText.setText("");
                mHomeEditText.setHint(ResourceHandler.getString(R.string.your_location));
                mCompleteEditText.setText("");
                mLatitude = "";
                mLongitude = "";
            }
        }
    }

    /**
     * args[0] is read only for pickup and delivery keys, whose only caller is onApiSuccess with
     * the total amount.
     */
    private void sendDataBack(Object... args) {
        String mDeliveryCharges = "";
        if (fragKey.equalsIgnoreCase("PICKUP") || fragKey.equalsIgnoreCase("DELIVERY")) {
            if (args != null) {
                mDeliveryCharges = args[0].toString();
            }
        }
        Intent intent = new Intent();
        // lat and long extras are added only when both strings are non-empty and parse; a parse
        // failure leaves both out, or leaves only lat if long alone fails.
        if (!mLatitude.isEmpty() && !mLongitude.isEmpty()) {
            try {
                intent.putExtra("lat", Double.parseDouble(mLatitude));
                intent.putExtra("long", Double.parseDouble(mLongitude));
            } catch (Exception ignored) {
            }
        }
        intent.putExtra("country", country);
        intent.putExtra("locality", locality);
        intent.putExtra("subLocality", landmark);
        intent.putExtra("postalAddress", postalCode);
        intent.putExtra("type", mType);
        intent.putExtra("address_type", fragKey);
        intent.putExtra("address", mHomeEditText.getText().toString());
        intent.putExtra("complete_address", mCompleteEditText.getText().toString());

        if (fragKey.equalsIgnoreCase("PICKUP") || fragKey.equalsIgnoreCase("DELIVERY")) {
            intent.putExtra("delivery_charges", mDeliveryCharges);
        }
        ((Activity) mContext).setResult(101, intent);
        ((Activity) mContext).finish();
    }

    /**
     * Last reverse-geocoded full address from a suggestion or a camera-idle event.
     */
    private String mAddress = "";

    @Override
    public void onResume() {
        super.onResume();
        // Each resume checks the providers again; if both are on, it goes on to the permission
        // check and the location fetch.
        if (checkGPS()) {
            checkPermission();
        }
    }

    /**
     * Requires both providers: for example, GPS on with network off returns false and shows the
     * dialog tagged "GPSCheck", whose confirm button opens location settings.
     */
    private boolean checkGPS() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false, networkEnabled = false;
        if (locationManager != null) {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        if (gpsEnabled && networkEnabled) {
            return true;
        }
        showMessage("GPSCheck", ResourceHandler.getString(R.string.gps_enable_message));
        return false;
    }

    private void checkPermission() {
        // From Android M on, a granted permission creates the helper once and asks for the last
        // location; below M the helper is only created, and mRunnable later drives the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLocationPermissionsGranted()) {
                if (mFusedLocationClass == null) {
                    mFusedLocationClass = new FusedLocationClass(mContext, this);
                }
                mFusedLocationClass.getLastLocation(mContext);
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // The dialog is tagged with the request code as text, so confirming it opens
                    // app settings; showMessage has just assigned mDialog, which makes the setting
                    // apply to the dialog shown.
                    showMessage(String.valueOf(MY_PERMISSIONS_REQUEST_LOCATION), ResourceHandler.getString(R.string.permission_retionale));
                    mDialog.setCanceledOnTouchOutside(true);
                } else {
                    ActivityCompat.requestPermissions((Activity) mContext,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                }
            }
        } else {
            mFusedLocationClass = new FusedLocationClass(mContext, this);
        }
    }

    private boolean isLocationPermissionsGranted() {
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fields are filled only after a request armed by isLocationUpdate=false; any non-null fix
     * cancels the pending retry, and a null fix schedules another try in 500 ms.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            String address = mUtilFile.getAddressFromLocation(mContext, location.getLatitude(), location.getLongitude(), "Address");
            if (!isLocationUpdate) {
                address = mUtilFile.getAddressFromLocation(mContext, location.getLatitude(), location.getLongitude(), "Address");
                country = mUtilFile.getAddressFromLocation(mContext, location.getLatitude(), location.getLongitude(), "country");
                postalCode = mUtilFile.getAddressFromLocation(mContext, location.getLatitude(), location.getLongitude(), "PostalCode");
                locality = mUtilFile.getAddressFromLocation(mContext, location.getLatitude(), location.getLongitude(), "Locality");
                landmark = mUtilFile.getAddressFromLocation(mContext, location.getLatitude(), location.getLongitude(), "subLocality");
                mLatitude = location.getLatitude() + "";
                mLongitude = location.getLongitude() + "";
                // Disarms the flag, so later callbacks leave the user's current selection alone
                // until another request arms it again.
                isLocationUpdate = true;
                if (mSearchLocationAutocompleteView != null) {
                    isAutoChangeText = true;
                    mSearchLocationAutocompleteView.setText(address);
                    mHomeEditText.setText(address);
                    mCompleteEditText.setText(address);
                }
                updateMarker(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            mHandler.removeCallbacks(mRunnable);
        } else {
            mHandler.postDelayed(mRunnable, 500);
        }
    }

    /**
     * On failure, asks again at once if the helper exists; otherwise it falls back to the 500 ms
     * retry loop.
     */
    @Override
    public void onLocationChangedException(Exception exception) {
        if (mFusedLocationClass != null) {
            mFusedLocationClass.getLastLocation(mContext);
        } else {
            mHandler.postDelayed(mRunnable, 500);
        }
    }

    /**
     * Polls every 500 ms until the fused helper has been created by a permission path, then arms
     * isLocationUpdate and requests the last location once.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFusedLocationClass != null) {
                isLocationUpdate = false;
                mFusedLocationClass.getLastLocation(mContext);
            } else {
                mHandler.postDelayed(mRunnable, 500);
            }
        }
    };

    /**
     * Done hides the soft keyboard and consumes the action; any other action is consumed only when
     * it comes from an Enter key event.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager systemService = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (v != null) {
                if (systemService != null) {
                    systemService.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return true;
        }
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; on a grant the helper is created, and the retry loop
        // or the next resume then fetches the location.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClass = new FusedLocationClass(mContext, this);

            } else {
                // permission denied
                showMessage("PERMISSION_SETTING", ResourceHandler.getString(R.string.permission_denied_explanation));

            }
        }
    }

    /**
     * Routes the confirm button by the dialog tag given in showMessage; a tag that is not a
     * number, such as the empty tag of plain messages, only dismisses the dialog.
     */
    @Override
    public void onDialogConfirmAction(View view, String tag) {
        switch (tag) {
            case "GPSCheck":
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            case "PERMISSION_SETTING":
                openPermissionSettings();
                break;
            default:
                int code;
                try {
                    code = Integer.parseInt(tag);
                } catch (Exception e) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    return;
                }
                // A tag of "99" parses to the location request code and opens the app details
                // settings.
                if (code == MY_PERMISSIONS_REQUEST_LOCATION) {
                    openPermissionSettings();
                }

                break;
        }
    }

    private void openPermissionSettings() {
        Intent myAppSettings = new Intent();
        myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Targets the settings page of a fixed package name, opened as a new task.
        myAppSettings.setData(Uri.fromParts("package", "com.dorvito.fanclaundry.user", null));
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myAppSettings);
    }

    @Override
    public void onDialogCancelAction(View view, String tag) {
        // Declining to open GPS settings still goes on to the permission check.
        if ("GPSCheck".equals(tag)) {
            checkPermission();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If init never ran, mHandler is null; the resulting exception is caught, so destruction
        // continues.
        try {

            mHandler.removeCallbacksAndMessages(null);
            mHandler.removeCallbacks(mRunnable);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onApiSuccess(String from, Object... args) {
        if (args != null) {
            switch (from) {

                case "add_address_key":
                    showMessage(args[0].toString());
                    break;
                case "CHECK_SERVICE_AVAILABILITY":
                    ServiceAvailabilityModel.Data mData = (ServiceAvailabilityModel.Data) args[0];
                    ServiceAvailabilityModel.DeliveryCharge deliveryCharge = mData.getDeliveryCharge();
                    if (deliveryCharge != null && deliveryCharge.getTotalAmount() != null) {
                        sendDataBack(deliveryCharge.getTotalAmount());
                    }
                    break;

            }
        } else
            showMessage(ResourceHandler.getString(R.string.something_went_wrong));

    }

    @Override
    public void apiFailed(String from, String message) {
        // Closes any progress dialog from the request before showing the failure text; an empty
        // message shows nothing.
        mDialogClass.dismissProgressDialog();
        if (message != null && !message.isEmpty()) {
            showMessage(message);
        }
    }

    @Override
    public void validationResponse(String message, boolean isError) {
        // Messages are shown only when isError is true.
        if (isError && message != null && !TextUtils.isEmpty(message)) {
            showMessage(message);
        }
    }

    /**
     * Plain messages get an empty tag, so confirming them only dismisses the dialog.
     */
    private void showMessage(String message) {
        showMessage(null, message);
    }

    /**
     * Replaces any visible dialog with a single-button dialog whose tag is later passed back to
     * onDialogConfirmAction and onDialogCancelAction.
     */
    private void showMessage(String tag, String message) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = mDialogClass.setCompleteCustomDialog(mContext, this, tag == null ? "" : tag, R.layout.single_button_dialog, R.id.iv_cancel_dialog, R.id.custom_text_view
                , R.id.tv_error_info, R.id.iv_cancel_dialog, "", "ok", message, false);
        mDialog.show();
    }
}
