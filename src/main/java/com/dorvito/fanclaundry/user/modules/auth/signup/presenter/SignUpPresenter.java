/*
 * Validates the sign-up form and, when every check passes, builds the JSON request body and sends
 * it through ApiService under the key sign_up_api_key, with this presenter as the callback.
 * Results come back through onResponse, onAuthError and onError, which turn them into onSuccess,
 * apiFailed or validationError calls on the view. The email from the last passing validation is
 * kept in mEmail and saved to shared preferences under EMAIL_ID only when the server reports a
 * true status.
 */
package com.dorvito.fanclaundry.user.modules.auth.signup.presenter;

import android.text.Editable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.auth.signup.view.SignUpViewInterface;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import java.util.Locale;

import retrofit2.Response;

public class SignUpPresenter implements ApiResponse<JsonObject> {

    private SignUpViewInterface mSignUpViewInterface;
    private ValidationsClass mValidation;
    /**
     * Set just before the request and read in onResponse; a later sign-up that passes validation
     * overwrites it.
     */
    private String mEmail;
    private SharedPrefClass mSharedPrefClass;

    public SignUpPresenter(SignUpViewInterface mSignUpViewInterface) {
        this.mSignUpViewInterface = mSignUpViewInterface;
        mValidation = new ValidationsClass();
        mSharedPrefClass = new SharedPrefClass();
    }

    public void checkSignUpCredentials(Editable name, Editable phone, Editable email, Editable password, String deviceId,
                                       String address, String completeAddress, String landmark, double lat, double lng, String type) {
        // This combined message appears only when all five of these fields are empty; if any one
        // is filled, the single-field checks below report instead.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(phone)
                && TextUtils.isEmpty(email) && TextUtils.isEmpty(password)
                && TextUtils.isEmpty(completeAddress)) {
            mSignUpViewInterface.validationError("message",
                    MyApplication.getApplication().getResources().getString(R.string.enter_all_fields));
        } else if (TextUtils.isEmpty(name)) {
            mSignUpViewInterface.validationError("message",
                    MyApplication.getApplication().getResources().getString(R.string.enter_name));
        } else if (TextUtils.isEmpty(email)) {
            mSignUpViewInterface.validationError("message",
                    MyApplication.getApplication().getResources().getString(R.string.please_enter_email));
        } else if (!mValidation.isValidEmail(email.toString())) {
            mSignUpViewInterface.validationError("message",
                    MyApplication.getApplication().getResources().getString(R.string.enter_valid_email));
        } else if (TextUtils.isEmpty(password)) {
            mSignUpViewInterface.validationError("message",
                    MyApplication.getApplication().getResources().getString(R.string.please_enter_password));
        } else if (password.length() < 8) {
            mSignUpViewInterface.validationError("message",
                    MyApplication.getApplication().getResources().getString(R.string.password_character));
        } else if (TextUtils.isEmpty(phone)) {
            mSignUpViewInterface.validationError("message",
                    MyApplication.getApplication().getResources().getString(R.string.enter_phone_number));
        } else if (!new ValidationsClass().isValidPhone(String.valueOf(phone), 10, 15)) {
            mSignUpViewInterface.validationError("message",
                    MyApplication.getApplication().getResources().getString(R.string.enter_valid_phone));
        } else if (TextUtils.isEmpty(address)) {
            mSignUpViewInterface.validationError("message",
                    MyApplication.getApplication().getResources().getString(R.string.add_address_check));
        } else if (TextUtils.isEmpty(completeAddress)) {
            mSignUpViewInterface.validationError("message",
                    MyApplication.getApplication().getResources().getString(R.string.complete_address_check));
        } else if (TextUtils.isEmpty(type)) {
            mSignUpViewInterface.validationError("message", MyApplication.getApplication().getResources()
                    .getString(R.string.address_tag));
        } else if (!mValidation.isNetworkConnected()) {
            mSignUpViewInterface.validationError("message",
                    MyApplication.getApplication().getResources().getString(R.string.internet_check));
        } else {
            mEmail = email.toString();
            callSignUpApi(name.toString(), phone.toString(), email.toString(), password.toString(), deviceId, address, completeAddress, landmark, lat, lng,
                    type);
        }
    }

    private void callSignUpApi(String name, String phone, String email, String password, String deviceId,
                               String streetAddress, String formattedAddress, String landmark, double lat, double lng, String type) {
        // Builds a body shaped as auth{email,password}, name{userName}, phone, deviceId, fcmToken
        // and address{...}; locality, subLocality, region and postalCode are always sent as empty
        // strings.
        JsonObject body = new JsonObject();
        JsonObject auth = new JsonObject();
        auth.addProperty("email", email);
        auth.addProperty("password", password);
        body.add("auth", auth);

        JsonObject nameJsonObj = new JsonObject();
        nameJsonObj.addProperty("userName", name);
        body.add("name", nameJsonObj);

        body.addProperty("phone", phone);
        body.addProperty("deviceId", deviceId);
        body.addProperty("fcmToken", MyApplication.getApplication().getFCMToken());

        JsonObject addressJsonObj = new JsonObject();
        // type is non-empty because of the check above. It is upper-cased in the root locale, so
        // the server gets the same letters on every device.
        addressJsonObj.addProperty("type", type.toUpperCase(Locale.ROOT));
        addressJsonObj.addProperty("streetAddress", streetAddress);
        addressJsonObj.addProperty("locality", "");
        addressJsonObj.addProperty("subLocality", "");
        addressJsonObj.addProperty("region", "");
        addressJsonObj.addProperty("postalCode", "");
        addressJsonObj.addProperty("formattedAddress", formattedAddress);
        addressJsonObj.addProperty("landmark", landmark);
        // coordinates are sent as [longitude, latitude]
        JsonArray array = new JsonArray();
        array.add(lng);
        array.add(lat);
        addressJsonObj.add("geo", array);

        body.add("address", addressJsonObj);
        // The apiKey given here is the string the callbacks receive back; onError reacts only to
        // this exact value.
        new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callSignUpUser(body),
                "sign_up_api_key");
    }

    /**
     * isFailed starts true and is cleared only by a branch that has already told the view, so
     * anything left falls to the generic error at the end. That covers a null response, a passing
     * code with a null body or a null parsed model, and any other code besides the unauthorized
     * and blocked ones.
     */
    @Override
    public void onResponse(Response<JsonObject> response, String apiKey) {
        boolean isFailed = true;
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE) {
                if (response.body() != null) {
                    try {
                        Gson gson = new Gson();
                        BaseModel mSignUpBaseModel = gson.fromJson(response.body().toString(), BaseModel.class);
                        if (mSignUpBaseModel != null) {
                            // A reply that passed the code check can still carry a false status,
                            // which is reported through apiFailed with the server's message.
                            if (mSignUpBaseModel.getStatus()) {
                                // The email is saved only here, on a true status, before the view
                                // is told.
                                mSharedPrefClass.putString(MyApplication.getApplication(), "EMAIL_ID", mEmail);
                                mSignUpViewInterface.onSuccess(apiKey, mSignUpBaseModel.getMessage());
                            } else {
                                mSignUpViewInterface.apiFailed(apiKey, mSignUpBaseModel.getMessage());
                            }
                            isFailed = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure reports the api key followed by the
                        // response_model_changed text, so the message reads "sign_up_api_key"
                        // followed by that string.
                        mSignUpViewInterface.apiFailed(apiKey, apiKey + MyApplication.getApplication().getResources()
                                .getString(R.string.response_model_changed));
                        isFailed = false;
                    }
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                isFailed = false;
                String errorMessage = new ApiResponseErrorHandling().getErrorMessage(response);
                mSignUpViewInterface.apiFailed(apiKey, errorMessage);
            }
        }
        if (isFailed) {
            String errorMessage = new ApiResponseErrorHandling().getErrorMessage(response);
            mSignUpViewInterface.apiFailed(apiKey, errorMessage);
        }
    }

    @Override
    public void onAuthError(String apiKey, Object... response) {
        if (response != null && response.length == 1
                && response[0] instanceof String) {
            mSignUpViewInterface.apiFailed(apiKey, response[0].toString());
        } else {
            mSignUpViewInterface.apiFailed(apiKey, ResourceHandler.getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onError(Throwable t, String apiKey) {
        switch (apiKey) {
            case "sign_up_api_key":
                if (t != null && t.getMessage() != null && !t.getMessage().isEmpty()) {
                    mSignUpViewInterface.validationError("", t.getMessage());
                } else {
                    mSignUpViewInterface.validationError("", MyApplication.getApplication().getResources()
                            .getString(R.string.something_went_wrong));
                }
                break;
        }
    }
}
