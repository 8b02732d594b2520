package com.dorvito.fanclaundry.utils.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.applications.MyApplication.FONT_Constants;

/**
 * TextView in the app's Montserrat typeface. A bold text style from the layout gets the bold
 * face, anything else the regular one.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    private void applyTypeface() {
        Typeface current = getTypeface();
        boolean bold = current != null && current.isBold();
        setTypeface(MyApplication.getApplication().getTypeFace(bold ? FONT_Constants.BOLD : FONT_Constants.REGULAR));
    }
}
