/*
 * Callbacks the presenter uses to report input errors and tagged API results.
 */
package com.dorvito.fanclaundry.modules.auth.otpverification.view;

public interface OTPVerificationViewInterface {

    void onVerificationError(String msg);

    void onApiSuccess(String message, String tag);
    void onApiFailed(String message, String tag);
}
