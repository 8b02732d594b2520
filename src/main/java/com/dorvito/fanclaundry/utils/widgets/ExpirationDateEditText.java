package com.dorvito.fanclaundry.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.applications.MyApplication.FONT_Constants;

/**
 * Card expiry field of the card-form library in the app's typeface. Its text holds only the
 * digits, month then year ("MMYYYY"); the slash is a span drawn between them.
 */
public class ExpirationDateEditText extends com.braintreepayments.cardform.view.ExpirationDateEditText {

    public ExpirationDateEditText(Context context) {
        super(context);
        setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));
    }

    public ExpirationDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));
    }

    public ExpirationDateEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));
    }
}
