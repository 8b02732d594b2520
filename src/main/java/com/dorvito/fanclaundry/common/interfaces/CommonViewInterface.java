/*
 * Success and failure callbacks, each with a tag and variable data.
 */
package com.dorvito.fanclaundry.common.interfaces;

public interface CommonViewInterface {
    void onSuccess(String tag, Object... data);

    void onFailed(String tag, Object... data);
}
