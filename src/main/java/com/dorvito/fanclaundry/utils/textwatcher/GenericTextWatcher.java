/*
 * Adapts TextWatcher to TextWatcherInterface. Each of the three callbacks is passed on unchanged,
 * with the view and tag from construction added, so one receiver can serve several fields and tell
 * them apart. One instance watches one view.
 */
package com.dorvito.fanclaundry.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Forwards the text changes of one view, with that view and a tag, to a TextWatcherInterface.
 */
public class GenericTextWatcher implements TextWatcher {

    private View mView;
    private String mTag;
    private TextWatcherInterface mTextWatcherInterface;

    public GenericTextWatcher(View view, String tag, TextWatcherInterface textWatcherInterface) {
        this.mView = view;
        this.mTag = tag;
        this.mTextWatcherInterface = textWatcherInterface;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Argument order differs from TextWatcher: the view comes first and the tag last.
        mTextWatcherInterface.beforeTextChanged(mView, s, start, count, after, mTag);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mTextWatcherInterface.onTextChanged(mView, s, start, before, count, mTag);
    }

    @Override
    public void afterTextChanged(Editable s) {
        mTextWatcherInterface.afterTextChanged(mView, s, mTag);
    }
}
