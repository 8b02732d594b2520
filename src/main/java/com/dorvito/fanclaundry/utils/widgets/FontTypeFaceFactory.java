/*
 * Loads five typefaces from the asset paths in FONT_LOCATION when constructed. The getters return
 * those same instances, so views share them instead of each reading assets.
 */
package com.dorvito.fanclaundry.utils.widgets;

import android.content.Context;
import android.graphics.Typeface;

import com.dorvito.fanclaundry.constants.GlobalConstants.FONT_LOCATION;

/**
 * Loads the five Montserrat faces from assets once, so views can share them.
 */
public class FontTypeFaceFactory {

    private final Typeface mLight;
    private final Typeface mRegular;
    private final Typeface mMedium;
    private final Typeface mHeavy;
    private final Typeface mBold;

    /**
     * All five faces are loaded eagerly here. Building the factory costs five asset reads, and the
     * getters do no work.
     */
    public FontTypeFaceFactory(Context context) {
        mLight = Typeface.createFromAsset(context.getAssets(), FONT_LOCATION.FONT_LIGHT);
        mRegular = Typeface.createFromAsset(context.getAssets(), FONT_LOCATION.FONT_REGULAR);
        mMedium = Typeface.createFromAsset(context.getAssets(), FONT_LOCATION.FONT_MEDIUM);
        mHeavy = Typeface.createFromAsset(context.getAssets(), FONT_LOCATION.FONT_HEAVY);
        mBold = Typeface.createFromAsset(context.getAssets(), FONT_LOCATION.FONT_BOLD);
    }

    public Typeface getLight() {
        return mLight;
    }

    public Typeface getRegular() {
        return mRegular;
    }

    public Typeface getMedium() {
        return mMedium;
    }

    public Typeface getHeavy() {
        return mHeavy;
    }

    public Typeface getBold() {
        return mBold;
    }
}
