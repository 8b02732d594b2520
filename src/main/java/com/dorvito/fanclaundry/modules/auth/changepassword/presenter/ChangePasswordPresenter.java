/*
 * Checks a password change request step by step and tells the view about the first check that
 * fails through validationError. Only when every check passes does it send the old and new
 * passwords to the change-password endpoint, along with the stored token. The results come back to
 * this object through ApiResponse. onResponse turns the body into a BaseModel and routes it to
 * success or failed, onError reports transport failures, and onAuthError clears stored user data
 * before logging out or forwarding the error. The view given to the constructor receives every
 * outcome.
 */
package com.dorvito.fanclaundry.modules.auth.changepassword.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.common.interfaces.CommonViewPostInterface;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Response;

public class ChangePasswordPresenter implements ChangePasswordPresenterInterface, ApiResponse<JsonObject> {

    /**
     * Receives every validation error, success and failure this presenter produces.
     */
    private CommonViewPostInterface commonViewPostInterface;
    private ValidationsClass mValidationClass;

    public ChangePasswordPresenter(CommonViewPostInterface commonViewPostInterface) {
        this.commonViewPostInterface = commonViewPostInterface;
        this.mValidationClass = new ValidationsClass();
    }

    @Override
    public void handleChangePassword(String oldPassword, String newPassword, String confirmPassword) {
        // Connectivity is checked first, so while offline the user sees only the internet message,
        // whatever they typed.
        if (!new ValidationsClass().isNetworkConnected()) {
            commonViewPostInterface.validationError("ERROR_MESSAGE", MyApplication.getApplication().getString(R.string.internet_check));
        } else if (oldPassword.isEmpty()) {
            commonViewPostInterface.validationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.enter_your_old_password));
        } else if (newPassword.isEmpty()) {
            commonViewPostInterface.validationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.enter_your_new_password));
        } else if (confirmPassword.isEmpty()) {
            commonViewPostInterface.validationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.please_enter_your_confirm_password));
        } else if (!mValidationClass.isValidPassword(newPassword)) {
            commonViewPostInterface.validationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.password_character));
        } else if (oldPassword.equalsIgnoreCase(newPassword) && oldPassword.equals(confirmPassword)) {
            commonViewPostInterface.validationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.current_password_must_be_different));
        } else if (newPassword.equals(confirmPassword)) {
            callChangePasswordApi(oldPassword, newPassword, confirmPassword);
        } else {
            commonViewPostInterface.validationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.new_password_confirm_password_mismatch));
        }


    }

    private void callChangePasswordApi(String oldPassword, String newPassword, String confirmPassword) {
        JsonObject jsonObject = new JsonObject();

        // Only the old and new passwords go in the body; the confirmation is checked locally and
        // never sent.
        jsonObject.addProperty("oldPassword", oldPassword);
        jsonObject.addProperty("newPassword", newPassword);

        ApiService<JsonObject> apiService = new ApiService<>();
        // Sends the request with the stored token, with this presenter as the callback receiver.
        apiService.get(this, ApiClient.getApiInterface().callChangePassword(new SharedPrefClass().getToken(), jsonObject), "change_password_api");
    }

    @Override
    public void onResponse(Response<JsonObject> response, String TAG) {
        // Stays true when no branch below reported the outcome; falls back to a generic error
        boolean isFailed = true;
        if (response != null) {
            // Only a successful response with the expected success code is parsed; other codes go
            // to the branches below.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE) {
                if (response.body() != null) {
                    try {
                        BaseModel model = new Gson().fromJson(response.body().toString(), BaseModel.class);
                        if (model != null) {
                            // A false status still counts as reported: the server message is
                            // passed to failed, and the generic fallback is skipped.
                            if (model.getStatus()) {
                                commonViewPostInterface.success(TAG, model.getMessage());
                                isFailed = false;
                            } else {
                                commonViewPostInterface.failed("ERROR_MESSAGE", model.getMessage(), TAG);
                                isFailed = false;
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        commonViewPostInterface.failed("ERROR_MESSAGE", TAG + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), TAG);
                        isFailed = false;
                    }

                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_NOT_FOUND_COD) {
                commonViewPostInterface.failed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(response), TAG);
                isFailed = false;
            }
        }
        // Catches a null response, a null body, a null model and any other status code, all
        // reported through the same error-message helper.
        if (isFailed) {
            commonViewPostInterface.failed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(response), TAG);
        }

    }

    @Override
    public void onError(Throwable t, String tag) {
        // Uses the throwable's own message when there is one, else the generic
        // something-went-wrong string.
        if (t != null && t.getMessage() != null && !t.getMessage().isEmpty()) {
            commonViewPostInterface.failed("ERROR_MESSAGE", "ertr " + t.getMessage(), tag);
        } else {
            commonViewPostInterface.failed("ERROR_MESSAGE", "ertr2 " + MyApplication.getApplication().getResources().getString(R.string.something_went_wrong), tag);
        }
    }

    @Override
    public void onAuthError(String tag, Object... objects) {
        // Stored user data is cleared before either branch runs, so it happens even when the error
        // is only forwarded.
        new SharedPrefClass().clearUserSharedPref();
        // A single String extra is treated as a logout message and broadcast; anything else goes
        // unchanged to the view's failed.
        if (objects != null && objects.length == 1 && objects[0] instanceof String) {
            new Utility().logoutWithBCast(objects[0].toString());
        } else {
            commonViewPostInterface.failed(tag, objects);
        }
    }
}
