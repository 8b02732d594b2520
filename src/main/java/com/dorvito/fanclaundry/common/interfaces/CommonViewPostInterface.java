/*
 * Success and failure callbacks with a message and data, plus key-value validation errors.
 */
package com.dorvito.fanclaundry.common.interfaces;

public interface CommonViewPostInterface {
    void success(String message, Object... data);

    void failed(String message, Object... data);

    void validationError(String key, String value);
}
