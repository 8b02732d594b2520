package com.dorvito.fanclaundry.utils.widgets;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorvito.fanclaundry.applications.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for picture files, geocoding, the keyboard and handing text over to other apps.
 */
public class UtilFile {

    private static final int THUMBNAIL_SIZE = 1000;

    /**
     * Creates an empty JPEG file in the app's picture folder for the camera to write into.
     */
    public static File getPictureFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * A file URI, so its path is the file's own path.
     */
    public Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /**
     * Decodes the image at uri sub-sampled so that its longer side is at most THUMBNAIL_SIZE.
     */
    public static Bitmap getThumbnail(Uri uri, Context context) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(input, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;

        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / options.inSampleSize > THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input, null, options);
        }
    }

    /**
     * Writes the bitmap as a JPEG to a new file in the cache folder. Returns null if it cannot be
     * written.
     */
    public File getFileImage(Bitmap bitmap) {
        try {
            File file = File.createTempFile("IMG_", ".jpg", MyApplication.getApplication().getCacheDir());
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Blocks long-press selection and the copy/paste action bar on the field.
     */
    public void disableEditTextCopyPaste(EditText editText) {
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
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

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Geocodes the address text. key "Latitude" or "Longitude" picks the coordinate returned as
     * text; "" when the address is not found.
     */
    public String getLocationFromAddress(String strAddress, Context context, String key) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(strAddress, 1);
            if (addresses == null || addresses.isEmpty()) return "";
            Address address = addresses.get(0);
            if ("Latitude".equals(key)) return String.valueOf(address.getLatitude());
            if ("Longitude".equals(key)) return String.valueOf(address.getLongitude());
        } catch (IOException | IllegalArgumentException ignored) {
        }
        return "";
    }

    /**
     * Reverse-geocodes the point. key picks the part returned: "Address" (the full address
     * line), "country", "PostalCode", "Locality" or "subLocality"; "" when unknown.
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
        } catch (IOException | IllegalArgumentException ignored) {
        }
        return value == null ? "" : value;
    }

    public void openURLInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openDialerForCall(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
