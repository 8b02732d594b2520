/*
 * Makes CompoundButton children act as one single-choice group. Each button child is hooked as it
 * is added, whether from inflation or code, and single choice is enforced in
 * onChildCheckedChanged. mProtectFromCheckedChange is shared between those nested callbacks. While
 * one check unchecks the rest, the callbacks it sets off return early, and only the new check
 * reaches the listener.
 */
package com.dorvito.fanclaundry.utils.custom_radio_button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose CompoundButton children (radio buttons) act as one group: checking one
 * unchecks the others, and the listener hears each newly checked child.
 */
public class PresetRadioGroup extends LinearLayout {

    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * True only while onChildCheckedChanged is unchecking siblings, so their callbacks do not
     * start another pass.
     */
    private boolean mProtectFromCheckedChange = false;

    public interface OnCheckedChangeListener {
        /**
         * @param index the checked child's position among the group's children
         */
        void onCheckedChanged(View radioGroup, View radioButton, boolean isChecked, int index);
    }

    public PresetRadioGroup(Context context) {
        super(context);
    }

    public PresetRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // This replaces any listener the child already had. Setting a different listener on the
        // child later detaches it from the group.
        if (child instanceof CompoundButton) {
            ((CompoundButton) child).setOnCheckedChangeListener(this::onChildCheckedChanged);
        }
    }

    private void onChildCheckedChanged(CompoundButton button, boolean isChecked) {
        // Unchecks are ignored, so the listener only ever hears isChecked true.
        if (mProtectFromCheckedChange || !isChecked) {
            return;
        }
        mProtectFromCheckedChange = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != button && child instanceof CompoundButton) {
                ((CompoundButton) child).setChecked(false);
            }
        }
        // The flag is cleared before the listener runs, so a listener that checks another button
        // still gets single-choice handling.
        mProtectFromCheckedChange = false;
        if (mOnCheckedChangeListener != null) {
            // The index counts every child, including views that are not buttons.
            mOnCheckedChangeListener.onCheckedChanged(this, button, true, indexOfChild(button));
        }
    }
}
