/*
 * Checks a forgot-password email and sends it to the API through ApiService, with this presenter
 * as the ApiResponse callback. The checks run in order: network, then empty, then format. Only the
 * first one that fails is reported, and the API is called only when all pass. The caller's tag
 * goes with the request and selects the response handler, so a first request and a resend take
 * separate paths. Both paths parse the body into SettingModel and report success or failure to the
 * view under that same tag.
 */
package com.dorvito.fanclaundry.modules.auth.forgotpassword.presenter;

import com.google.gson.Gson;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.auth.forgotpassword.view.ForgotViewInterface;
import com.dorvito.fanclaundry.modules.settings.model.SettingModel;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.ValidationsClass;

import retrofit2.Response;

public class ForgotPasswordPresenter implements ApiResponse {
    private ForgotViewInterface mForgotViewInterface;
    private ValidationsClass mValidationsClass;


    public ForgotPasswordPresenter(ForgotViewInterface forgotViewInterface) {
        this.mForgotViewInterface = forgotViewInterface;
        mValidationsClass=new ValidationsClass();
    }

    // Forgot password validation
    public void handleForgotPassword(String email,String role,String tag) {

        // A network failure reports the literal key "ERROR_MESSAGE", while the email errors use
        // the error_u string as their key. A null email would throw at isEmpty.
        if (!new ValidationsClass().isNetworkConnected()) {
            mForgotViewInterface.onValidationError("ERROR_MESSAGE", MyApplication.getApplication().getString(R.string.internet_check));
        } else if (email.isEmpty()) {
            mForgotViewInterface.onValidationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.please_enter_email));
        } else if (!mValidationsClass.isValidEmail(email)) {
            mForgotViewInterface.onValidationError(MyApplication.getApplication().getString(R.string.error_u), MyApplication.getApplication().getString(R.string.enter_valid_email));
        } else {
            callForgotPasswordApi(email,role,tag);
        }
    }

    //Forgot password api call
    private void callForgotPasswordApi(String email, String role, String tag) {


        // The tag passed here comes back to onResponse or onError, and that is how the handler is
        // chosen.
        ApiService apiService = new ApiService();
        // The role is sent upper-cased, e.g. "user" becomes "USER". A null role throws.
        apiService.get(this, ApiClient.getApiInterface().callForgotPassword(email,role.toUpperCase()), tag);
    }


    //Receive Response
    @Override
    public void onResponse(Response response, String tag) {
        // Only the two known tags are handled, and other tags produce no callback. A null tag
        // throws a NullPointerException in this switch.
        switch (tag) {
            case "forgot_password_api_key":
                handleForgotPasswordResponse(tag,response);
                break;
            case "resend_forgot_password_api_key":
            handleResendPasswordLinkResponse(tag,response);

            break;
        }
    }



    @Override
    public void onError(Throwable throwable, String tag) {
        switch (tag) {
            case "forgot_password_api_key":
            case "resend_forgot_password_api_key":
                // The throwable's message is used when it is non-null and non-empty. For example,
                // a null message gives the view something_went_wrong instead.
                if (throwable != null && throwable.getMessage() != null && !throwable.getMessage().isEmpty())
                    mForgotViewInterface.onApiFailed(tag, throwable.getMessage());
                else
                    mForgotViewInterface.onApiFailed(tag, MyApplication.getApplication().getResources().getString(R.string.something_went_wrong));
                break;
        }
    }

    @Override
    public void onAuthError(String tag, Object... args) {

        // The argument is used only when there is exactly one and it is a String. Two args, or a
        // single non-String arg, give the generic message.
        if (args != null && args.length == 1 && args[0] instanceof String) {
            mForgotViewInterface.onApiFailed(tag, args[0].toString());
        } else {
            mForgotViewInterface.onApiFailed(tag, ResourceHandler.getString(R.string.something_went_wrong));
        }
    }


    private void handleResendPasswordLinkResponse(String tag, Response response) {
        // isFail starts true and is cleared only on the success-code path or the
        // unauthorized/blocked path. A null response or any other code falls to the generic error
        // lookup at the end.
        boolean isFail = true;
        if (response != null) {

            // Success needs all three: isSuccessful, a code equal to API_SUCCESS_CODE, and a
            // non-null body. The body's toString output is then parsed again by Gson.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                try {
                    SettingModel mSettingModel;
                    mSettingModel = new Gson().fromJson(response.body().toString(), SettingModel.class);
                    // A false status is reported as a failure, and the server's message is passed
                    // on.
                    if (mSettingModel.getStatus()) {
                        mForgotViewInterface.onApiSuccess(tag, mSettingModel.getMessage());
                    } else {
                        mForgotViewInterface.onApiFailed(tag, mSettingModel.getMessage());
                    }
                } catch (Exception e) {
                    // Any parse or read error, such as a body that does not match SettingModel,
                    // ends up here with response_model_changed.
                    mForgotViewInterface.onApiFailed(tag, MyApplication.getApplication().getResources().getString(R.string.response_model_changed));

                }
                isFail = false;
            } else if ((response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE)) {
                mForgotViewInterface.onApiFailed(tag, new ApiResponseErrorHandling().getErrorMessage(response));
                isFail = false;
            }
        }

        if (isFail) {
            mForgotViewInterface.onApiFailed(tag, new ApiResponseErrorHandling().getErrorMessage(response));
        }
    }

    /**
     * Takes the same steps as handleResendPasswordLinkResponse, and both report under the tag
     * passed in.
     */
    private void handleForgotPasswordResponse(String tag, Response response) {
        boolean isFail = true;
        if (response != null) {

            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                try {

                    SettingModel mSettingModel;

                    mSettingModel = new Gson().fromJson(response.body().toString(), SettingModel.class);

                    if (mSettingModel.getStatus()) {

                        mForgotViewInterface.onApiSuccess(tag, mSettingModel.getMessage());
                    } else {
                        mForgotViewInterface.onApiFailed(tag, mSettingModel.getMessage());
                    }
                } catch (Exception e) {
                    mForgotViewInterface.onApiFailed(tag, MyApplication.getApplication().getResources().getString(R.string.response_model_changed));

                }
                isFail = false;
            } else if ((response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE)) {
                mForgotViewInterface.onApiFailed(tag,new ApiResponseErrorHandling().getErrorMessage(response));
                isFail = false;
            }
        }

        if (isFail) {
            mForgotViewInterface.onApiFailed(tag, new ApiResponseErrorHandling().getErrorMessage(response));
        }
    }


}
