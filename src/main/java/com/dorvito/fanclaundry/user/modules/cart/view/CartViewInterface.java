package com.dorvito.fanclaundry.user.modules.cart.view;

/**
 * Callbacks through which API results reach the cart view.
 */
public interface CartViewInterface {
    void onApiSuccess(String tag, String methodName, Object... object);

    void onApiFailed(String tag, String methodName, Object... object);

    void onValidationError(String tag, String methodName, Object... errorCodes);
}
