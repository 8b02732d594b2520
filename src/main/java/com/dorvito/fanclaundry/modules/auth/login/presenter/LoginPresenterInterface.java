/*
 * Entry points a login view calls to start email or Facebook login.
 */
package com.dorvito.fanclaundry.modules.auth.login.presenter;

public interface LoginPresenterInterface {
    void handleLogin(String mEmail, String mPassword, String deviceId, String loginType);
    void callFacebookLogin(String facebookAccessToken);
}
