package com.dorvito.fanclaundry.utils.customtypeface;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's default faces app-wide, so views using that family get the app font.
 */
public class TypefaceUtil {

    private static TypefaceUtil mInstance;

    public static synchronized TypefaceUtil getInstance() {
        if (mInstance == null) {
            mInstance = new TypefaceUtil();
        }
        return mInstance;
    }

    /**
     * Sets the static Typeface field named defaultFontNameToOverride (e.g. "SANS_SERIF") to the
     * font at customFontFileNameInAssets. If the field cannot be set, the default face stays and
     * the failure is logged.
     */
    public void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e(TypefaceUtil.class.getSimpleName(), "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride, e);
        }
    }
}
