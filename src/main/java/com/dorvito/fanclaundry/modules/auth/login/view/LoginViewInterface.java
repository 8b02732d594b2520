/*
 * Callbacks the login presenter uses to report validation errors, failures and success.
 */
package com.dorvito.fanclaundry.modules.auth.login.view;

public interface LoginViewInterface {
  void loginValidationError(String key,String error);
  void loginFailed(String key,String error,String tag);
  void loginSuccess(String tag);

}
