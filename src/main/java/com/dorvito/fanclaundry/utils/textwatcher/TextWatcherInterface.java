package com.dorvito.fanclaundry.utils.textwatcher;

import android.text.Editable;
import android.view.View;

/**
 * TextWatcher callbacks that also carry the watched view and the watcher's tag.
 */
public interface TextWatcherInterface {

    void beforeTextChanged(View view, CharSequence s, int start, int count, int after, String tag);

    void onTextChanged(View view, CharSequence s, int start, int before, int count, String tag);

    void afterTextChanged(View view, Editable s, String tag);
}
