package com.dorvito.fanclaundry.user.modules.home.view;

/**
 * Callbacks from the home presenter. Each key names the request that produced the result.
 */
public interface HomeViewInterface {


    /*
     * Handle API success
     * @param String message , Key , Data Object
     * */
    void onApiSuccess(String message, String key, Object... successData);

    /*
     * Show API failed message
     * @param String message , Key
     * */
    void onApiFailed(String message, String key);

    /*
     * Show API error
     * @param String Key , message
     * */
    void onValidationError(String key, String errorMessage);


}
