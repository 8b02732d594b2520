/*
 * Callbacks through which SignUpPresenter reports results to the sign-up screen.
 */
package com.dorvito.fanclaundry.user.modules.auth.signup.view;

public interface SignUpViewInterface {
    void onSuccess(String apiKey, String msg);

    void apiFailed(String apiKey, String msg);

    void validationError(String key, String msg);
}
