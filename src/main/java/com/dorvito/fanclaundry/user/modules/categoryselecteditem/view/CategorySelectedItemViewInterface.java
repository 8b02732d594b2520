/*
 * Callbacks the presenter uses to return a product page, a failure message or a validation
 * message.
 */
package com.dorvito.fanclaundry.user.modules.categoryselecteditem.view;

public interface CategorySelectedItemViewInterface {
    void onApiSuccess(String message, String apiKey, Object data);

    void onApiFailed(String message, String apiKey);

    void onValidationError(String key, String message);

}
