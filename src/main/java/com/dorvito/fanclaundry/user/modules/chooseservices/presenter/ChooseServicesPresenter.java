/*
 * Fetches the services for a product and reports the outcome to a ChooseServicesViewInterface.
 * callServicesApi checks the network, then sends a request tagged "all_services_api_key", and the
 * shared ApiService calls back onResponse, onError or onAuthError with that key. A response passes
 * a chain of checks before it counts as success: HTTP status, body, Gson parsing, then the status
 * and data fields. A successful result is written to shared preferences and then given to the
 * view. Every failure path ends in a single onApiFailed call.
 */
package com.dorvito.fanclaundry.user.modules.chooseservices.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.chooseservices.model.ChooseServicesModel;
import com.dorvito.fanclaundry.user.modules.chooseservices.view.ChooseServicesViewInterface;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the ApiResponse callback for its own request, so the key string is the only link between
 * a request and its result.
 */
public class ChooseServicesPresenter implements ApiResponse<JsonObject> {
    private SharedPrefClass mSharedPrefClass;
    private Context mContext;

    private ChooseServicesViewInterface mChooseServicesViewInterface;
    private ValidationsClass mValidationsClass;
    public ChooseServicesPresenter(ChooseServicesViewInterface mChooseServicesViewInterface,Context mContext) {
        this.mChooseServicesViewInterface=mChooseServicesViewInterface;
        this.mContext=mContext;
        mValidationsClass = new ValidationsClass();
        this.mSharedPrefClass = new SharedPrefClass();
    }
    //Api Call
    public void callServicesApi(String productId) {
        // With no network the request is never sent, and the view gets onValidationError under the
        // key "message" instead of an API failure.
        if (mValidationsClass.isNetworkConnected()) {
            // The auth token comes from a new SharedPrefClass instance, not from mSharedPrefClass.
            Call<JsonObject> call = ApiClient.getApiInterface().callServicesAPI(new SharedPrefClass().getToken(),productId);
            // The fragment switches on this same key string in onApiSuccess and onApiFailed, so
            // the strings must match exactly.
            new ApiService<JsonObject>().get(this, call, "all_services_api_key");
        } else {
            mChooseServicesViewInterface.onValidationError("message",MyApplication.getApplication().getResources().getString(R.string.internet_check));
        }
    }

    @Override
    public void onResponse(Response<JsonObject> response, String apiKey) {
        if("all_services_api_key".equals(apiKey)){
            handleServicesApiResponse(response, apiKey);
        }
    }

    @Override
    public void onError(Throwable t, String apiKey) {
        if("all_services_api_key".equals(apiKey)){
            // an error occurred... handle this
            if (t != null && t.getMessage()!=null && !t.getMessage().isEmpty()) {
                mChooseServicesViewInterface.onApiFailed(t.getMessage(), apiKey);
            }
            else {
                mChooseServicesViewInterface.onApiFailed(MyApplication.getApplication().getResources().getString(R.string.something_went_wrong), apiKey);
            }
        }
    }

    @Override
    public void onAuthError(String message, Object... errorObject) {
        // Stored user preferences are cleared before the branch below, so they are gone whichever
        // way the error is reported.
        new SharedPrefClass().clearUserSharedPref();

        // Exactly one String extra triggers the logout broadcast with that string. Any other shape
        // of extras is reported as a failure, with the auth message passed in the apiKey argument.
        if (errorObject != null && errorObject.length == 1 && errorObject[0] instanceof String)
            new Utility().logoutWithBCast(errorObject[0].toString());
        else {
            mChooseServicesViewInterface.onApiFailed(ResourceHandler.getString(R.string.something_went_wrong), message);
        }
    }

    /**
     * Success needs every one of these: a non-null response, isSuccessful plus the API success
     * code, a non-null body, a parse that does not throw, and a model with status true and
     * non-null data. A status of false forwards the server's message. The unauthorized and blocked
     * codes, along with every other failure, get their message from ApiResponseErrorHandling.
     */
    private void handleServicesApiResponse(Response<JsonObject> response, String apiKey) {
        ChooseServicesModel mChooseServicesModel;

        boolean isError = false;
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE) {
                if (response.body() != null) {
                    try {
                        // The JsonObject body is turned back into a string and parsed again into
                        // the typed model. If the shape no longer fits, the catch reports a
                        // failure and returns early, so the isError path does not report it a
                        // second time.
                        mChooseServicesModel = new Gson().fromJson(response.body().toString(), ChooseServicesModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mChooseServicesViewInterface.onApiFailed(apiKey + " "+ MyApplication.getApplication().getResources().getString(R.string.response_model_changed),apiKey);
                        return;
                    }

                    if (mChooseServicesModel != null) {

                        if (mChooseServicesModel.getStatus() && (mChooseServicesModel.getData() != null)) {
                            // The model is cached under "SHARED_PREF_V1"/"all_services_data"
                            // before the view is told, and the fragment reads from this same key.
                            mSharedPrefClass.putObject(mContext,"SHARED_PREF_V1","all_services_data",mChooseServicesModel);
                            mChooseServicesViewInterface.onApiSuccess(mChooseServicesModel.getMessage(), apiKey,mChooseServicesModel.getData());
                        } else {
                            mChooseServicesViewInterface.onApiFailed(mChooseServicesModel.getMessage(), apiKey);
                        }
                    } else isError = true;
                } else isError = true;
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {

                // Unauthorized and blocked codes skip the isError flag but produce the same kind
                // of message as the generic path.
                mChooseServicesViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response),apiKey);
            } else isError = true;
        } else isError = true;

        // Collects the null response, unexpected status, null body and null model cases into one
        // failure callback.
        if (isError) {
            mChooseServicesViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response),apiKey);
        }
    }
}
