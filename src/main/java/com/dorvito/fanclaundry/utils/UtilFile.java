package com.dorvito.fanclaundry.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keyboard, intent, image-file and geocoding helpers shared by the screens.
 */
public class UtilFile {

    /**
     * Every view under view that is not an EditText hides the keyboard when touched, so a touch
     * outside a text field closes it.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupUI(View view, Activity activity) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideKeyboard(activity);
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }

    public void hideKeyboard(Activity activity) {
        new Utility().hideKeyboard(activity);
    }

    /**
     * Blocks the selection (cut/copy/paste) menu and long presses on the field.
     */
    public void disableEditTextCopyPaste(EditText editText) {
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /**
     * Opens a mail app with a new message to the address.
     */
    public void openEmail(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim()));
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public void openDialerForCall(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        context.startActivity(intent);
    }

    /**
     * Opens a map app searching for the address.
     */
    public void openAddressInGoogleMap(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        context.startActivity(intent);
    }

    /**
     * Opens the url in a browser. An address without a scheme is opened as http.
     */
    public void openURLInBrowser(Context context, String url) {
        String link = url.trim();
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            link = "http://" + link;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * A new, empty, time-stamped JPEG file in the app's pictures folder, for the camera to write
     * into.
     */
    public static File getPictureFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * A file Uri, so that its path is the file's own path.
     */
    public Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /**
     * Decodes the image scaled down by a power of two until its longer side is at most
     * GlobalConstants.FILE.IMAGE_DESIRED_SIZE.
     */
    public static Bitmap getThumbnail(Uri uri, Context context) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(input, null, bounds);
        }
        int longerSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        while (longerSide / sampleSize > GlobalConstants.FILE.IMAGE_DESIRED_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input, null, options);
        }
    }

    /**
     * Writes the bitmap as a JPEG into the app's cache folder and returns that file. If writing
     * fails the (possibly incomplete) file is still returned.
     */
    public File getFileImage(Bitmap bitmap) {
        File file = new File(MyApplication.getApplication().getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Geocodes the address text. key "Latitude" or "Longitude" picks the coordinate, returned as
     * text; an empty string when the address cannot be found.
     */
    public String getLocationFromAddress(String address, Context context, String key) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address location = addresses.get(0);
                if ("Latitude".equals(key)) {
                    return String.valueOf(location.getLatitude());
                } else if ("Longitude".equals(key)) {
                    return String.valueOf(location.getLongitude());
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reverse-geocodes the point. key picks the part: "Address" (first address line), "country",
     * "PostalCode", "Locality" or "subLocality". Returns an empty string when the part or the
     * address is missing.
     */
    public String getAddressFromLocation(Context context, double latitude, double longitude, String key) {
        String value = null;
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                switch (key) {
                    case "Address":
                        value = address.getAddressLine(0);
                        break;
                    case "country":
                        value = address.getCountryName();
                        break;
                    case "PostalCode":
                        value = address.getPostalCode();
                        break;
                    case "Locality":
                        value = address.getLocality();
                        break;
                    case "subLocality":
                        value = address.getSubLocality();
                        break;
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return value == null ? "" : value;
    }
}
