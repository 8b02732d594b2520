package com.dorvito.fanclaundry.modules.auth.login.view;

/**
 * LoginPresenter passes the message to show as the second argument and the API key as the tag.
 */
public interface LoginViewInterface {
  void loginValidationError(String errorMsg,String errorType);
  void loginFailed(String errorMsg,String errorType,String tag);
  void loginSuccess(String tag);

}
