/*
 * Callbacks a forgot-password view receives for validation and API outcomes.
 */
package com.dorvito.fanclaundry.modules.auth.forgotpassword.view;

public interface ForgotViewInterface {
    void onValidationError(String type, String msg);
    void onApiSuccess(String type,String responseString);
    void onApiFailed(String type,String msg);

}
