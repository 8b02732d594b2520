/*
 * Validates a change-email request, sends it to the backend, and turns the Retrofit result into
 * success or failed calls on the view. handleChangeEmail checks connectivity, then checks the two
 * addresses in a fixed order, reporting only the first problem through validationError. Only when
 * every check passes does it post phoneOrEmail, newEmail and role under the tag CHANGE_EMAIL, with
 * itself as the ApiResponse callback. onResponse, onError and onAuthError then report exactly one
 * outcome per call.
 */
package com.dorvito.fanclaundry.modules.auth.changemail.presenter;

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

public class ChangeEmailPresenter implements ChangeEmailPresenterInterface, ApiResponse<JsonObject> {

    private CommonViewPostInterface commonViewPostInterface;
    private ValidationsClass mValidationClass;

    public ChangeEmailPresenter(CommonViewPostInterface commonViewPostInterface) {
        this.commonViewPostInterface = commonViewPostInterface;
        mValidationClass = new ValidationsClass();
    }

    @Override
    public void handleChangeEmail(String newEmail, String previousEmail) {
        // Connectivity is checked first, so an offline user gets the internet message even with
        // empty fields. This branch alone uses the literal "ERROR_MESSAGE" as title; the others
        // use the error_u string.
        if (!new ValidationsClass().isNetworkConnected()) {
            commonViewPostInterface.validationError("ERROR_MESSAGE", MyApplication.getApplication().getString(R.string.internet_check));
            return;
        }
        // Checks stop at the first failure: an empty new email plus an invalid previous email
        // reports only the new-email message.
        if (newEmail == null || newEmail.isEmpty()) {
            commonViewPostInterface.validationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.Please_enter_your_new_email));
        } else if (previousEmail == null || previousEmail.isEmpty()) {
            commonViewPostInterface.validationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.Please_enter_your_email));
        } else if (!mValidationClass.isValidEmail(newEmail)) {
            commonViewPostInterface.validationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.enter_valid_new_email));
        } else if (!mValidationClass.isValidEmail(previousEmail)) {
            commonViewPostInterface.validationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.enter_valid_previous_email));
        } else if (newEmail.equals(previousEmail)) {
            commonViewPostInterface.validationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.new_email_should_be_different_to_the_previous_email));
        } else {
            ApiService apiService = new ApiService();
            JsonObject payload = new JsonObject();
            payload.addProperty("phoneOrEmail", previousEmail);
            payload.addProperty("newEmail", newEmail);
            // Sends "USER".
            payload.addProperty("role", "user".toUpperCase());
            apiService.get(this, ApiClient.getApiInterface().callChangeEmail(payload), "CHANGE_EMAIL");
        }
    }

    @Override
    public void onResponse(Response<JsonObject> response, String requestTAG) {
        // Starts true and is cleared by each branch that has already reported, so the fallback
        // below fires only when nothing else did.
        boolean apiFailed = true;
        BaseModel baseModel;
        if (response != null) {
            // A body counts only when the call succeeded, its code equals API_SUCCESS_CODE, and
            // the body is non-null.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                try {
                    // The JsonObject is turned back into JSON text and parsed as BaseModel.
                    baseModel = new Gson().fromJson(response.body().toString(), BaseModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The message is the tag joined directly to the response_model_changed text
                    // with no separator, for example "CHANGE_EMAIL" followed by that string.
                    commonViewPostInterface.failed("ERROR_MESSAGE", requestTAG + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), requestTAG);
                    return;
                }
                if (baseModel != null) {
                    if (baseModel.getStatus()) {
                        commonViewPostInterface.success(requestTAG, baseModel.getMessage());
                        apiFailed = false;
                    } else {
                        // A false status is reported with the server's own message, so the generic
                        // fallback is skipped.
                        commonViewPostInterface.failed("ERROR_MESSAGE", baseModel.getMessage(), requestTAG);
                        apiFailed = false;
                    }
                }
            } else {
                // Unauthorized and blocked codes are reported here; every other non-success code
                // reaches the fallback below.
                if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                    commonViewPostInterface.failed("ERROR_MESSAGE",
                            new ApiResponseErrorHandling().getErrorMessage(response), requestTAG);
                    apiFailed = false;
                }
            }
        }
        // Reached for a null response, a null parsed model, or an unhandled error code; the
        // response is passed to ApiResponseErrorHandling as it is.
        if (apiFailed) {
            commonViewPostInterface.failed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(response), requestTAG);
        }
    }

    @Override
    public void onError(Throwable t, String requestTAG) {
        // A non-empty throwable message is shown as it is; otherwise the generic
        // something_went_wrong text is used.
        if (t != null && t.getMessage() != null && !t.getMessage().isEmpty()) {
            commonViewPostInterface.failed("ERROR_MESSAGE", t.getMessage(), requestTAG);
        } else {
            commonViewPostInterface.failed("ERROR_MESSAGE", MyApplication.getApplication().getResources().getString(R.string.something_went_wrong), requestTAG);
        }
    }

    @Override
    public void onAuthError(String requestTAG, Object... mObjects) {
        // Stored user preferences are cleared before either branch runs.
        new SharedPrefClass().clearUserSharedPref();
        // A single String payload triggers a logout broadcast with that text. Any other payload
        // goes to the two-argument failed overload, with the request tag as its first argument
        // instead of "ERROR_MESSAGE".
        if (mObjects != null && mObjects.length == 1 && mObjects[0] instanceof String) {
            new Utility().logoutWithBCast(mObjects[0].toString());
        } else {
            commonViewPostInterface.failed(requestTAG, mObjects);
        }

    }

}
