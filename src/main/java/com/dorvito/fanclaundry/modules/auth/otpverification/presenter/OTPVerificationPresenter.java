/*
 * Drives the OTP screen's network calls. It checks the input and connectivity, builds a request
 * from the emails stored in SharedPrefClass, and sends it through ApiService with a string tag.
 * Results come back to onResponse, onError or onAuthError, which switch on that tag to pick a
 * handler. Each handler parses the body with Gson and reports through
 * OTPVerificationViewInterface. Input and connectivity problems go to onVerificationError, while
 * server outcomes go to onApiSuccess or onApiFailed along with the tag, so the view can tell which
 * request answered.
 */
package com.dorvito.fanclaundry.modules.auth.otpverification.presenter;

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
import com.dorvito.fanclaundry.modules.auth.otpverification.model.OTPVerificationModel;
import com.dorvito.fanclaundry.modules.auth.otpverification.view.OTPVerificationViewInterface;
import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Response;

/**
 * The presenter itself is the ApiResponse callback passed to every apiService.get call, so every
 * reply for any of its requests lands in this class.
 */
public class OTPVerificationPresenter implements ApiResponse<JsonObject> {

    private OTPVerificationViewInterface mOtpVerificationViewInterface;
    /**
     * EMAIL_ID and PREVIOUS_EMAIL_ID are read from this at each call rather than kept in fields,
     * so values stored after construction are still used.
     */
    private SharedPrefClass mSharedPrefClass;

    public OTPVerificationPresenter(OTPVerificationViewInterface mOtpVerificationViewInterface) {
        this.mOtpVerificationViewInterface = mOtpVerificationViewInterface;
        this.mSharedPrefClass = new SharedPrefClass();
    }

    /**
     * Checks the code length first and the network second, so a bad code is reported even when
     * offline.
     */
    public void checkOTP(String otp, String deviceId) {
        // Only exactly four characters pass, so "123", "12345" or null all give the invalid-code
        // message without any request.
        if (otp != null && otp.length() == 4) {
            ValidationsClass mValidationsClass = new ValidationsClass();
            if (mValidationsClass.isNetworkConnected()) {
                callVerifyOtpApi(otp, deviceId);
            } else {
                mOtpVerificationViewInterface.onVerificationError(MyApplication.getApplication().getString(R.string.internet_check));
            }
        } else {
            mOtpVerificationViewInterface.onVerificationError(MyApplication.getApplication().getString(R.string.enter_valid_verification_code));
        }
    }

    /**
     * Despite its name, this sends the change-email request, carrying the previous email as
     * phoneOrEmail and the stored email as newEmail. Its reply is routed by the CHANGE_EMAIL tag
     * to onResendApiResponseHandle.
     */
    public void callSendOtpApi() {
        ValidationsClass mValidationsClass = new ValidationsClass();
        if (mValidationsClass.isNetworkConnected()) {
            String email = mSharedPrefClass.getString("EMAIL_ID");
            String previousEmail = mSharedPrefClass.getString("PREVIOUS_EMAIL_ID");

            ApiService<JsonObject> apiService = new ApiService<>();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("phoneOrEmail", previousEmail);
            jsonObject.addProperty("newEmail", email);
            // Evaluates to the literal "USER".
            jsonObject.addProperty("role", "user".toUpperCase());

            apiService.get(this, ApiClient.getApiInterface().callChangeEmail(jsonObject), "CHANGE_EMAIL");
        } else {
            mOtpVerificationViewInterface.onVerificationError(MyApplication.getApplication().getString(R.string.internet_check));
        }
    }

    /**
     * Sends only the stored EMAIL_ID, and the resend_otp_key tag routes the reply to the same
     * BaseModel handler as CHANGE_EMAIL.
     */
    public void callReSendOtpApi() {
        String email = mSharedPrefClass.getString("EMAIL_ID");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);

        ApiService<JsonObject> apiService = new ApiService<>();
        apiService.get(this, ApiClient.getApiInterface().callReSendOtpApi(jsonObject), "resend_otp_key");
    }

    /**
     * Only reached from checkOTP after the length and network checks. It adds the device id and
     * the FCM token held by MyApplication, and the verify_otp_key reply is the one that saves the
     * login data.
     */
    private void callVerifyOtpApi(String otp, String deviceId) {
        String email = mSharedPrefClass.getString("EMAIL_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("otp", otp);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("fcmToken", MyApplication.getApplication().getFCMToken());

        ApiService<JsonObject> apiService = new ApiService<>();
        apiService.get(this, ApiClient.getApiInterface().callVerifySignUpUser(jsonObject), "verify_otp_key");
    }

    /**
     * Checks the network before the code. Any non-empty code is sent, with no length rule as in
     * checkOTP. otp must not be null, because isEmpty is called on it.
     */
    public void callVerifyOtpForChangeEmailApi(String otp) {

        String email = mSharedPrefClass.getString("EMAIL_ID");
        String previousEmail = mSharedPrefClass.getString("PREVIOUS_EMAIL_ID");

        ValidationsClass mValidationsClass = new ValidationsClass();
        if (!mValidationsClass.isNetworkConnected()) {
            mOtpVerificationViewInterface.onVerificationError(MyApplication.getApplication().getString(R.string.internet_check));
        } else if (otp.isEmpty()) {
            mOtpVerificationViewInterface.onVerificationError(MyApplication.getApplication().getString(R.string.enter_valid_verification_code));
        } else {
                // The stored auth token, the code and both emails go as separate call arguments
                // here, not in a JSON body as in the other requests.
                SharedPrefClass mSharedPrefClass = new SharedPrefClass();
                ApiService<JsonObject> apiService = new ApiService<>();
                apiService.get(this, ApiClient.getApiInterface().callVerifyChangeuserEmailOtp(mSharedPrefClass.getToken(), otp, previousEmail, email), "VERIFY_OTP_API_KEY_FOR_CHANGE_AGEN_EMAIL");
        }
    }

    @Override
    public void onResponse(Response<JsonObject> response, String tag) {
        // The tag strings must match those passed to apiService.get exactly, since any other tag
        // falls through with no callback to the view.
        switch (tag) {
            case "resend_otp_key":
            case "CHANGE_EMAIL":
                onResendApiResponseHandle(response, tag);
                break;
            case "verify_otp_key":
                onOTPVerifyApiResponseHandle(response, tag);
                break;
            case "VERIFY_OTP_API_KEY_FOR_CHANGE_AGEN_EMAIL":
                onChangeEmailOTPVerifyApiResponseHandle(response,tag);
                break;
        }
    }

    @Override
    public void onError(Throwable t, String tag) {
        // Every tag this class sends shows the throwable's message when it is non-empty, and
        // otherwise the generic error text.
        switch (tag) {
            case "verify_otp_key":
            case "resend_otp_key":
            case "CHANGE_EMAIL":
            case "VERIFY_OTP_API_KEY_FOR_CHANGE_AGEN_EMAIL":
                if (t != null && t.getMessage() != null && !t.getMessage().isEmpty()) {
                    mOtpVerificationViewInterface.onVerificationError(t.getMessage());
                } else {
                    mOtpVerificationViewInterface.onVerificationError(MyApplication.getApplication().getResources().getString(R.string.something_went_wrong));
                }
                break;
        }
    }

    @Override
    public void onAuthError(String tag, Object... optional) {
        // The extra value is used only when exactly one String is passed. It is the message, and
        // the request tag goes in onApiFailed's second argument.
        if (optional != null && optional.length == 1 && optional[0] instanceof String) {
            mOtpVerificationViewInterface.onApiFailed(optional[0].toString(), tag);
        } else {
            mOtpVerificationViewInterface.onApiFailed(ResourceHandler.getString(R.string.something_went_wrong), tag);
        }
    }

    /**
     * isFailed starts true and is cleared by each branch that has already told the view. Anything
     * left over, such as a null response or an unexpected status code, falls through to the
     * generic failure at the end.
     */
    private void onResendApiResponseHandle(Response<JsonObject> response, String tag) {
        boolean isFailed = true;
        if (response != null) {
            // All three conditions are needed: isSuccessful alone would also accept other 2xx
            // codes, and a null body cannot be parsed.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                try {
                    Gson gson = new Gson();
                    BaseModel mBaseModel = gson.fromJson(response.body().toString(), BaseModel.class);
                    if (mBaseModel != null) {
                        // A status of false is still a readable server answer, so the server's own
                        // message goes to onApiFailed and the fallback is skipped.
                        if (mBaseModel.getStatus()) {
                            mOtpVerificationViewInterface.onApiSuccess(mBaseModel.getMessage(), tag);
                        } else {
                            mOtpVerificationViewInterface.onApiFailed(mBaseModel.getMessage(), tag);
                        }
                        isFailed = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The tag is prepended to the resource text, so a parse failure on a
                    // CHANGE_EMAIL reply shows "CHANGE_EMAIL" followed by that text.
                    mOtpVerificationViewInterface.onApiFailed(tag + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), tag);
                    isFailed = false;
                }
            } else {
                // Unauthorized and blocked codes report the message from ApiResponseErrorHandling
                // right away. Other error codes reach the same call through the isFailed fallback.
                if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                    mOtpVerificationViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), tag);
                    isFailed = false;
                }
            }
        }

        // For example, a 500 reply fails the success test and matches neither special code, so
        // isFailed is still true here.
        if (isFailed) {
            mOtpVerificationViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), tag);
        }
    }

    /**
     * Same flag pattern as onResendApiResponseHandle, but it parses a LoginModel and saves it on
     * success.
     */
    private void onOTPVerifyApiResponseHandle(Response<JsonObject> response, String tag) {
        boolean isFailed = true;
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                try {
                    Gson gson = new Gson();
                    LoginModel mLoginModel = gson.fromJson(response.body().toString(), LoginModel.class);
                    if (mLoginModel != null) {
                        // A true status with null data is treated as a failure and shows the
                        // server's message, because the token below is read from that data.
                        if (mLoginModel.getStatus() && mLoginModel.getData() != null) {
                            // Store the login data and the bearer token for later authenticated calls
                            mSharedPrefClass.putObject(MyApplication.getApplication(), "SHARED_PREF_V1","login_data", mLoginModel);
                            // A server token "abc" is stored as "Bearer abc", ready to use as an
                            // authorization header value.
                            mSharedPrefClass.putString(MyApplication.getApplication(), "token", "Bearer " + mLoginModel.getData().getToken());
                            mOtpVerificationViewInterface.onApiSuccess(mLoginModel.getMessage(), tag);
                        } else {
                            mOtpVerificationViewInterface.onApiFailed(mLoginModel.getMessage(), tag);
                        }
                        isFailed = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mOtpVerificationViewInterface.onApiFailed(tag + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), tag);
                    isFailed = false;
                }
            } else {
                if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                    mOtpVerificationViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), tag);
                    isFailed = false;
                }
            }
        }

        if (isFailed) {
            mOtpVerificationViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), tag);
        }
    }

    /**
     * Same flag pattern again, parsing OTPVerificationModel for the change-email verification
     * reply and reporting only its status and message.
     */
    private void onChangeEmailOTPVerifyApiResponseHandle(Response<JsonObject> response, String tag) {
        boolean isFailed = true;
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                try {
                    Gson gson = new Gson();
                    OTPVerificationModel otpVerificationModel = gson.fromJson(response.body().toString(), OTPVerificationModel.class);
                    if (otpVerificationModel != null) {
                        if (otpVerificationModel.getStatus()) {
                            mOtpVerificationViewInterface.onApiSuccess(otpVerificationModel.getMessage(), tag);
                        } else {
                            mOtpVerificationViewInterface.onApiFailed(otpVerificationModel.getMessage(), tag);
                        }
                        isFailed = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mOtpVerificationViewInterface.onApiFailed(tag + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), tag);
                    isFailed = false;
                }
            } else {
                if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                    mOtpVerificationViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), tag);
                    isFailed = false;
                }
            }
        }

        if (isFailed) {
            mOtpVerificationViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), tag);
        }
    }
}
