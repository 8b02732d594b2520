/*
 * Fetches the user's saved addresses and reports the outcome to the CommonViewInterface given at
 * construction. getAddressApi checks the network, then sends the call with the stored token under
 * the type "get_address_key". ApiService answers through onResponse, onError or onAuthError.
 * onResponse parses the body into SaveAddressDataBeans and passes its data to onSuccess. Each
 * failure reaches onFailed, most with the type "ERROR_MESSAGE".
 */
package com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.model.SaveAddressDataBeans;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Call;
import retrofit2.Response;

public class AddressPresenter implements ApiResponse<JsonObject> {

    /**
     * Receives every success and failure from this presenter.
     */
    private CommonViewInterface mCommonViewInterface;

    public AddressPresenter(CommonViewInterface mCommonViewInterface) {
        this.mCommonViewInterface = mCommonViewInterface;

    }

    public void getAddressApi(){
        if (new ValidationsClass().isNetworkConnected()) {
            ApiService<JsonObject> apiService = new ApiService<>();
            String token = new SharedPrefClass().getToken();
            Call<JsonObject> call = ApiClient.getApiInterface().callGetAddressApi(token);
            apiService.get(this, call, "get_address_key");
        } else {
            // When offline no request is made, and the failure carries "update_notification_key"
            // as its extra value instead of the request type.
            mCommonViewInterface.onFailed("ERROR_MESSAGE", MyApplication.getApplication().getString(R.string.internet_check), "update_notification_key");
        }
    }

    @Override
    public void onResponse(Response<JsonObject> response, String type) {
        // Starts true, so a null response or any status other than success, unauthorized or
        // blocked falls through to the generic failure at the end.
        boolean isError = true;
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                try {
                    // Any exception while parsing or reading the bean is reported as
                    // response_model_changed instead of being passed up.
                    SaveAddressDataBeans getAddressDataBeans = new Gson().fromJson(response.body().toString(), SaveAddressDataBeans.class);
                    // Success needs both a true status and non-null data; otherwise the server's
                    // own message is forwarded.
                    if (getAddressDataBeans.getStatus() && getAddressDataBeans.getData() != null) {
                        mCommonViewInterface.onSuccess(type, getAddressDataBeans.getData());
                    } else {
                        mCommonViewInterface.onFailed("ERROR_MESSAGE", getAddressDataBeans.getMessage());
                    }
                } catch (Exception e) {
                    mCommonViewInterface.onFailed("ERROR_MESSAGE", MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                }
                isError = false;
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                isError = false;
                mCommonViewInterface.onFailed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(response), type);
            }
        }
        if (isError) {
            // A null response also reaches this call.
            mCommonViewInterface.onFailed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(response), type);
        }
    }

    @Override
    public void onError(Throwable throwable, String type) {
        // Falls back to the generic message when the throwable or its message is missing or empty;
        // the type passed on is empty, not the request type.
        if (throwable != null && throwable.getMessage() != null && !throwable.getMessage().isEmpty()) {
            mCommonViewInterface.onFailed("", throwable.getMessage());
        } else {
            mCommonViewInterface.onFailed("", MyApplication.getApplication().getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onAuthError(String type, Object... object) {
        // Stored user data is cleared first in every case. A single String payload then triggers
        // the logout broadcast, and any other payload is forwarded to onFailed.
        new SharedPrefClass().clearUserSharedPref();
        if (object != null && object.length == 1 && object[0] instanceof String) {
            new Utility().logoutWithBCast(object[0].toString());
        } else {
            mCommonViewInterface.onFailed(type, object);
        }
    }
}
