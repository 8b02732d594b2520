/*
 * Callbacks through which the add-address presenter reports validation results, API failures and
 * successes.
 */
package com.dorvito.fanclaundry.user.modules.addaddress.view;

public interface AddAddressViewInterface {

    public void validationResponse(String errorMessage, boolean isError);

    public void apiFailed(String flag, String errorMessage);

    void onApiSuccess(String flag, Object... object);
}
