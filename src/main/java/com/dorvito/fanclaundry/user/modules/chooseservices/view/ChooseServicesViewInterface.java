/*
 * Callbacks through which the presenter reports success with data, failures and validation errors.
 */
package com.dorvito.fanclaundry.user.modules.chooseservices.view;

public interface ChooseServicesViewInterface {

    void onApiSuccess(String message, String apiKey, Object... data);

    void onApiFailed(String message, String apiKey);

    void onValidationError(String key, String message);
}
