/*
 * Validates login input, builds JSON request bodies for email or Facebook login, and sends them
 * through ApiService. Each request carries a key string that the callbacks later switch on. The
 * presenter is its own ApiResponse listener. On success, onResponse parses the body into
 * LoginModel, stores it with a bearer token and a remember-me flag in shared preferences, then
 * calls loginSuccess. Other outcomes reach the view as loginFailed or loginValidationError.
 * onAuthError clears stored user preferences before reporting.
 */
package com.dorvito.fanclaundry.modules.auth.login.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.auth.login.model.LoginModel;
import com.dorvito.fanclaundry.modules.auth.login.view.LoginViewInterface;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Response;

public class LoginPresenter implements ApiResponse<JsonObject>, LoginPresenterInterface {
    private ValidationsClass mValidationClass;
    private LoginViewInterface mLoginViewInterface;
    private SharedPrefClass mSharedPrefClass;

    /**
     * The view must be non-null, since every validation and response path calls back into it.
     */
    public LoginPresenter(LoginViewInterface loginViewInterface) {
        this.mLoginViewInterface = loginViewInterface;
        mValidationClass = new ValidationsClass();
        mSharedPrefClass = new SharedPrefClass();
    }


    @Override
    public void handleLogin(String mEmail, String mPassword, String deviceId, String type) {
        // Checks run in a fixed order: empty email, empty password, email format, password rule,
        // then network. Only the first failure is reported, so an empty email with an empty
        // password shows only the enter-email message. A null email or password throws on isEmpty.
        if (mEmail.isEmpty()) {
            mLoginViewInterface.loginValidationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.please_enter_email));
        } else if (mPassword.isEmpty()) {
            mLoginViewInterface.loginValidationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.please_enter_password));
        } else if (!mValidationClass.isValidEmail(mEmail)) {
            mLoginViewInterface.loginValidationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.enter_valid_email));
        } else if (!mValidationClass.isValidPassword(mPassword)) {
            mLoginViewInterface.loginValidationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.password_character));
        } else if (new ValidationsClass().isNetworkConnected()) {
            callLoginApi(mEmail, mPassword, deviceId, type);

        } else {
            mLoginViewInterface.loginValidationError("ERROR_MESSAGE", MyApplication.getApplication().getString(R.string.internet_check));
        }
    }

    @Override
    public void callFacebookLogin(String facebookAccessToken) {
        // A null or empty token is reported as a Facebook auth failure without checking the
        // network.
        if (facebookAccessToken != null && !facebookAccessToken.isEmpty()) {
            if (!new ValidationsClass().isNetworkConnected()) {
                mLoginViewInterface.loginValidationError("ERROR_MESSAGE", MyApplication.getApplication().getString(R.string.internet_check));
            } else {
                JsonObject mJsonObject = new JsonObject();
                mJsonObject.addProperty("deviceId", MyApplication.getApplication().getDeviceUuid());
                mJsonObject.addProperty("fcmToken", MyApplication.getApplication().getFCMToken());
                // Sends the literal "USER" as loginType, matching the uppercased type used by
                // email login.
                mJsonObject.addProperty("loginType", "user".toUpperCase());
                // The Facebook token goes in with a "Bearer " prefix. The key "FACEBOOK_LOGIN"
                // routes the reply to the shared branch in onResponse and marks the session as
                // social.
                new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callFBLoginApi("Bearer " + facebookAccessToken, mJsonObject), "FACEBOOK_LOGIN");
            }
        } else {
            mLoginViewInterface.loginValidationError("ERROR_MESSAGE", MyApplication.getApplication().getString(R.string.facebook_auth_failed));
        }
    }


    /**
     * A null type throws on toUpperCase. A type of "user" is sent as "USER".
     */
    private void callLoginApi(String mEmail, String mPassword, String deviceId, String type) {
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("username", mEmail);
        mJsonObject.addProperty("password", mPassword);
        mJsonObject.addProperty("deviceId", deviceId);
        mJsonObject.addProperty("fcmToken", MyApplication.getApplication().getFCMToken());
        mJsonObject.addProperty("loginType", type.toUpperCase());
        new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callLoginApi(mJsonObject), "login_api_key");
    }

    @Override
    public void onResponse(Response<JsonObject> response, String apiKey) {
        boolean isFailed = false;
        // Only the two login keys are handled; a response with any other key is ignored.
        switch (apiKey) {
            case "FACEBOOK_LOGIN":
            case "login_api_key":
                if (response != null) {
                    // A body is parsed only when the response is successful, the code equals
                    // API_SUCCESS_CODE and the body is non-null.
                    if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                        try {
                            // The body is turned back into a string and parsed with Gson. Any
                            // exception here ends in loginFailed, with the message prefixed by the
                            // apiKey.
                            LoginModel mLoginModel = new Gson().fromJson(response.body().toString(), LoginModel.class);
                            if (mLoginModel != null) {
                                // A model whose status is false, or whose data is null, fails with
                                // the server's own message instead of the generic error.
                                if (mLoginModel.getStatus() && mLoginModel.getData() != null) {
                                    mSharedPrefClass.putObject(MyApplication.getApplication(), "SHARED_PREF_V1", "login_data", mLoginModel);
                                    // The token is stored with its prefix: a token "abc" is saved
                                    // as "Bearer abc".
                                    mSharedPrefClass.putString(MyApplication.getApplication(), "token", "Bearer " + mLoginModel.getData().getToken());
                                    mSharedPrefClass.putBoolean(MyApplication.getApplication(), "REMEMBER_ME", true);
                                    // Only Facebook logins are recorded as social-platform logins.
                                    if (apiKey.equalsIgnoreCase("FACEBOOK_LOGIN"))
                                        new SharedPrefClass().loggedInViaSocialPlatform(apiKey);
                                    mLoginViewInterface.loginSuccess(apiKey);
                                } else {
                                    mLoginViewInterface.loginFailed("ERROR_MESSAGE", mLoginModel.getMessage(), apiKey);
                                }
                            } else {
                                isFailed = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLoginViewInterface.loginFailed("ERROR_MESSAGE", apiKey + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), apiKey);
                        }
                    } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                        mLoginViewInterface.loginFailed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(response), apiKey);

                    } else {
                        isFailed = true;
                    }
                } else {
                    isFailed = true;
                }

                // Collects three cases into one report: a null parsed model, any other status
                // code, or a null response. In the last case getErrorMessage receives null.
                if (isFailed) {
                    mLoginViewInterface.loginFailed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
                }
                break;
        }
    }

    @Override
    public void onError(Throwable t, String apikey) {
        // A throwable's non-empty message is shown with an "err " prefix, so a timeout message
        // "timeout" appears as "err timeout".
        if (t != null && t.getMessage() != null && !t.getMessage().isEmpty())
            mLoginViewInterface.loginFailed("ERROR_MESSAGE", "err " + t.getMessage(), apikey);
        else {
            mLoginViewInterface.loginFailed("ERROR_MESSAGE", MyApplication.getApplication().getResources().getString(R.string.something_went_wrong), apikey);
        }
    }

    @Override
    public void onAuthError(String apiKey, Object... arg) {
        // Stored user preferences are cleared before the failure is reported, so saved login data
        // does not survive an auth error.
        new SharedPrefClass().clearUserSharedPref();

        // Exactly one String argument is used as the message. Any other argument shape falls back
        // to the generic error.
        if (arg != null && arg.length == 1 && arg[0] instanceof String) {
            mLoginViewInterface.loginFailed("ERROR_MESSAGE", arg[0].toString(), apiKey);
        } else
            mLoginViewInterface.loginFailed("ERROR_MESSAGE", ResourceHandler.getString(R.string.something_went_wrong), apiKey);

    }
}
