/*
 * Callbacks a cart view receives for API success, failure and validation errors, each tagged with
 * a key.
 */
package com.dorvito.fanclaundry.user.modules.cart.view;

public interface CartViewInterface {
    void onApiSuccess(String message, String apiKey, Object... object);

    void onApiFailed(String message, String apiKey, Object... object);

    void onValidationError(String key, String message, Object... errorCodes);
}
