/*
 * Stand-in for the CountryCodePicker library (com.rilixtech.widget.countrycodepicker), which no
 * registry serves: the sign-up screen only holds a reference to the picker and calls nothing on
 * it, so this is an empty view that layouts can place.
 */
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CountryCodePicker extends LinearLayout {

    public CountryCodePicker(Context context) {
        super(context);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
