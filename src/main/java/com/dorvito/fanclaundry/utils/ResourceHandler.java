package com.dorvito.fanclaundry.utils;

import androidx.core.content.ContextCompat;

import com.dorvito.fanclaundry.applications.MyApplication;

/**
 * Static access to the app's resources through the application context, for classes that hold
 * no context of their own.
 */
public class ResourceHandler {

    public static String getString(int stringId) {
        return MyApplication.getApplication().getString(stringId);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(MyApplication.getApplication(), colorId);
    }

    /**
     * The dimension in pixels, unrounded (for text sizes and stroke widths).
     */
    public static float getDimension(int dimenId) {
        return MyApplication.getApplication().getResources().getDimension(dimenId);
    }

    /**
     * The dimension in whole pixels (for paddings and sizes).
     */
    public static int getDimensions(int dimenId) {
        return MyApplication.getApplication().getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Upper-cases the first character and leaves the rest as it is. Null or empty text is
     * returned unchanged.
     */
    public static String getFirstLetterCap(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
