/*
 * Validates address input, checks whether service reaches a postal code, and posts a new address,
 * reporting results to an AddAddressViewInterface. checkServiceAvailability and
 * checkDataForAddAddress run local checks first and report failures through validationResponse.
 * When the checks pass, they hand a request to ApiService with this presenter as callback and a
 * flag string. ApiService then calls onResponse, onError or onAuthError, and the flag
 * ("CHECK_SERVICE_AVAILABILITY" or "add_address_key") selects how the reply is parsed and which
 * view method gets the result. The mFrom value set at construction decides whether a valid address
 * is sent or only approved.
 */
package com.dorvito.fanclaundry.user.modules.addaddress.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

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
import com.dorvito.fanclaundry.user.modules.addaddress.model.ServiceAvailabilityModel;
import com.dorvito.fanclaundry.user.modules.addaddress.view.AddAddressViewInterface;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Response;

public class AddAddressPresenter implements ApiResponse<JsonObject>
{
    private AddAddressViewInterface mAddAddressViewInterface;

    private ValidationsClass mValidation;

    /**
     * Caller context: the value "Sign Up", in any case, makes checkDataForAddAddress approve a
     * valid address without sending it.
     */
    private String mFrom;

    public AddAddressPresenter(AddAddressViewInterface mAddAddressViewInterface ,String mFrom)
    {
        this.mAddAddressViewInterface   = mAddAddressViewInterface;
        this.mFrom = mFrom;
        mValidation                     = new ValidationsClass();

    }

    public void checkServiceAvailability(String mPostalCode) {
        // Connectivity is checked before the postal code, so being offline with an empty code
        // reports the internet message.
        if (!mValidation.isNetworkConnected()) {
            mAddAddressViewInterface.validationResponse(MyApplication.getApplication().getResources().getString(R.string.internet_check), true);
        }  else if (mPostalCode.isEmpty() && mPostalCode.equalsIgnoreCase("")) {
            mAddAddressViewInterface.validationResponse(MyApplication.getApplication().getResources().getString(R.string.service_not_available), true);
        }  else {
            JsonObject parameters = new JsonObject();
            parameters.addProperty("postalCode", mPostalCode);
            // The saved token and the postal code go to the service-availability call, and the
            // flag routes the reply to the matching case in onResponse.
            new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callServiceAvailabilityApi(new SharedPrefClass().getToken(), parameters), "CHECK_SERVICE_AVAILABILITY");
        }
    }


    public void checkDataForAddAddress(Editable streetAddress,Editable formattedAddress, String addressType, String country,String landmark, String locality, String postalCode,String lat, String lng)
    {
         // Checks run in order and the first failure wins. This branch fires only when street,
         // formatted address and type are all empty; otherwise the messages below name the first
         // empty field. Network is checked last, after every field passes.
         if (TextUtils.isEmpty(streetAddress) && TextUtils.isEmpty(formattedAddress) && TextUtils.isEmpty(addressType))
            mAddAddressViewInterface.validationResponse(MyApplication.getApplication().getResources().getString(R.string.enter_all_mandatory_fields),true);

        else if (TextUtils.isEmpty(streetAddress))
            mAddAddressViewInterface.validationResponse(MyApplication.getApplication().getResources().getString(R.string.add_address_check),true);

        else if (TextUtils.isEmpty(formattedAddress))
             mAddAddressViewInterface.validationResponse(MyApplication.getApplication().getResources().getString(R.string.complete_address_check),true);

        else if (TextUtils.isEmpty(addressType))
            mAddAddressViewInterface.validationResponse(MyApplication.getApplication().getResources().getString(R.string.address_tag),true);

        else if(TextUtils.isEmpty(country))
            mAddAddressViewInterface.validationResponse(MyApplication.getApplication().getResources().getString(R.string.enter_all_mandatory_fields),true);

        else if (TextUtils.isEmpty(landmark) || TextUtils.isEmpty(locality) || TextUtils.isEmpty(postalCode) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng))
            mAddAddressViewInterface.validationResponse(MyApplication.getApplication().getResources().getString(R.string.enter_all_mandatory_fields),true);

        else if (mValidation.isNetworkConnected())
        {
            // During sign up the address is only validated here, not sent
            if (mFrom.equalsIgnoreCase("Sign Up")) {
                // An empty message with isError false tells the view the input passed.
                mAddAddressViewInterface.validationResponse("", false);
            } else {
                // Postal code is passed before locality here, to match the parameter order of
                // callAddAddressApi.
                callAddAddressApi(streetAddress, formattedAddress, addressType, country, landmark, postalCode, locality, lat, lng);
            }
        }

         else
            mAddAddressViewInterface.validationResponse(MyApplication.getApplication().getResources().getString(R.string.internet_check),true);
    }

    /**
     * Builds the body {"address":[{type, streetAddress, formattedAddress, country, postalCode,
     * landmark, locality, geo}]} and sends it with the stored token under the flag
     * "add_address_key".
     */
    private void callAddAddressApi(Editable streetAddress,Editable formattedAddress, String addressType, String country,String landmark, String postalCode,  String locality,String lat, String lng) {
        JsonObject parameters   = new JsonObject();
        JsonArray address   = new JsonArray();

        JsonObject param  = new JsonObject();
        param.addProperty("type", addressType);
        // String.valueOf copies the Editable's current text into a plain string.
        param.addProperty("streetAddress", String.valueOf(streetAddress));
        param.addProperty("formattedAddress", String.valueOf(formattedAddress));
        param.addProperty("country", country);
        param.addProperty("postalCode", postalCode);
        param.addProperty("landmark", landmark);
        param.addProperty("locality", locality);

        // Coordinates go in as a two-item array of strings with latitude first, e.g.
        // ["12.97","77.59"].
        JsonArray geo = new JsonArray();
        geo.add(lat);
        geo.add(lng);

        param.add("geo",geo);
        // The address list holds exactly this one entry.
        address.add(param);
        parameters.add("address",address);
        new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callAddAddressApi(new SharedPrefClass().getToken(), parameters), "add_address_key");
    }

    @Override
    public void onResponse(Response<JsonObject> response, String flag)
    {
        // This flag is cleared on every path that has already told the view something. If it is
        // still true after the switch, a generic error from ApiResponseErrorHandling is sent. That
        // covers a success code with a null body, a null parsed model, and failing codes other
        // than unauthorized or blocked.
        boolean shouldReportFallback = true;
        Log.e("response",""+response.body());
        if (response != null)
        {
            switch (flag)
            {
                case "add_address_key" :
                    // A reply counts as success only when it is 2xx, its code equals
                    // API_SUCCESS_CODE and a body exists.
                    if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null)
                    {
                        BaseModel mModel;
                        try {
                            mModel = new Gson().fromJson(response.body().toString(), BaseModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mAddAddressViewInterface.apiFailed(flag, flag + MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                            shouldReportFallback = false;
                            // break leaves the switch at once, so the model checks below are
                            // skipped and no fallback message follows the parse error.
                            break;
                        }

                        if (mModel != null) {
                            // The server's status flag, not the HTTP code, decides between success
                            // and failure; both paths pass the server's message.
                            if (mModel.getStatus()) {
                                mAddAddressViewInterface.onApiSuccess(flag,mModel.getMessage());
                            } else {
                                mAddAddressViewInterface.apiFailed(flag,mModel.getMessage());
                            }
                            shouldReportFallback = false;
                        }
                    }
                    else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                        // Unauthorized and blocked replies take their text from the error
                        // response.
                        mAddAddressViewInterface.apiFailed(flag, new ApiResponseErrorHandling().getErrorMessage(response));
                        shouldReportFallback = false;
                    }
                    break;
                    case "CHECK_SERVICE_AVAILABILITY":

                        if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                        ServiceAvailabilityModel mModel;
                        try {
                            mModel = new Gson().fromJson(response.body().toString(), ServiceAvailabilityModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mAddAddressViewInterface.apiFailed(flag, flag + MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                            shouldReportFallback = false;
                            break;
                        }

                        if (mModel != null) {
                            if (mModel.getStatus()) {

                                // A positive status with no data is still reported as service not
                                // available.
                                if(mModel.getData() != null)
                                {
                                    // The data object itself is passed to the view, not a message.
                                    mAddAddressViewInterface.onApiSuccess(flag,mModel.getData());
                                }else {

                                    mAddAddressViewInterface.apiFailed(flag,ResourceHandler.getString(R.string.service_not_available));
                                }

                            } else {
                                mAddAddressViewInterface.apiFailed(flag,mModel.getMessage());
                            }
                            shouldReportFallback = false;
                        }

                    }
                    else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE)
                    {
                        mAddAddressViewInterface.apiFailed(flag, new ApiResponseErrorHandling().getErrorMessage(response));
                        shouldReportFallback = false;
                    }
                    break;
                default:
                    // Unknown flags are ignored without notifying the view.
                    shouldReportFallback = false;
                    break;
            }
        }
        if (shouldReportFallback)
            mAddAddressViewInterface.apiFailed(flag, new ApiResponseErrorHandling().getErrorMessage(response));
    }

    @Override
    public void onError(Throwable e, String flag)
    {
        // Prefers the throwable's own message, and falls back to the generic text when that
        // message is null or empty.
        if (e != null && e.getMessage() != null && !e.getMessage().isEmpty())
            mAddAddressViewInterface.apiFailed(flag, e.getMessage());
        else
            mAddAddressViewInterface.apiFailed(flag, MyApplication.getApplication().getResources().getString(R.string.something_went_wrong));
    }

    @Override
    public void onAuthError(String flag, Object... objects)
    {
        // User preferences are cleared before anything else, on both branches.
        new SharedPrefClass().clearUserSharedPref();
        // Exactly one String argument is taken as the message for logoutWithBCast; any other shape
        // reports the generic error instead.
        if (objects != null && objects.length == 1 && objects[0] instanceof String)
            new Utility().logoutWithBCast(objects[0].toString());
        else
            mAddAddressViewInterface.apiFailed(flag, ResourceHandler.getString(R.string.something_went_wrong));
    }




}
