/*
 * Drives the home screen's network requests and turns each reply into a view callback. Each public
 * call method checks connectivity, builds a Retrofit call that carries the stored token, and hands
 * it to ApiService together with a string key. onResponse and onError switch on the key they
 * receive to pick a handler, so every key string here must match a case label there. Each handler
 * parses the JSON body with Gson into its model and reports either the model's data or a failure
 * message through HomeViewInterface. The services handler instead saves its model to shared
 * preferences, and an authorization failure clears the stored user data.
 */
package com.dorvito.fanclaundry.user.modules.home.presenter;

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
import com.dorvito.fanclaundry.user.modules.home.model.AllCategoryModel;
import com.dorvito.fanclaundry.user.modules.home.model.BannerModel;
import com.dorvito.fanclaundry.user.modules.home.model.CartCountModel;
import com.dorvito.fanclaundry.user.modules.home.model.CategoryWiseProductsModel;
import com.dorvito.fanclaundry.user.modules.home.model.ConfigurationModel;
import com.dorvito.fanclaundry.user.modules.home.view.HomeViewInterface;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own ApiResponse callback: every request passes this to ApiService, so replies for
 * all keys arrive through onResponse, onError and onAuthError.
 */
public class HomePresenter implements ApiResponse<JsonObject> {

    /**
     * Receives every outcome of this presenter: successes, parse failures, server errors and
     * offline checks.
     */
    private HomeViewInterface mHomeViewInterface;
    private ValidationsClass mValidationsClass;
    /**
     * Used only to save the services model; the request methods read the token from a fresh
     * SharedPrefClass on each call.
     */
    private SharedPrefClass mSharedPrefClass;

    public HomePresenter(HomeViewInterface mHomeViewInterface) {
        this.mHomeViewInterface = mHomeViewInterface;
        mValidationsClass = new ValidationsClass();
        mSharedPrefClass = new SharedPrefClass();
    }

    /**
     * Paging, search and category type are passed to the API unchanged, with no checks made here.
     */
    public void callGetAllCategoryApi(String page, String limit, String search, String categoryType) {
        // When offline, no Call is built, so neither onResponse nor onError runs; the view hears
        // only through onValidationError.
        if (mValidationsClass.isNetworkConnected()) {
            // Must equal the "all_category_api_key" case in onResponse and onError, or the reply
            // is dropped without any callback.
            final String apiKey = "all_category_api_key";
            Call<JsonObject> call = ApiClient.getApiInterface().callAllCategoryAPI(new SharedPrefClass().getToken(), page, limit, search, categoryType);
            new ApiService<JsonObject>().get(this, call, apiKey);
        } else {
            mHomeViewInterface.onValidationError("message", MyApplication.getApplication().getResources().getString(R.string.internet_check));
        }
    }

    /**
     * Same pattern as the category request, with no arguments beyond the token; the reply is
     * routed by "category_wise_products_api_key".
     */
    public void callCategoryWiseProductsApi() {
        if (mValidationsClass.isNetworkConnected()) {
            final String apiKey = "category_wise_products_api_key";
            Call<JsonObject> call = ApiClient.getApiInterface().callCategoryWiseProductsAPI(new SharedPrefClass().getToken());
            new ApiService<JsonObject>().get(this, call, apiKey);
        } else {
            mHomeViewInterface.onValidationError("message", MyApplication.getApplication().getResources().getString(R.string.internet_check));
        }
    }

    /**
     * Fetches banners; the reply is routed by "banners_api_key" to handleBannersApiResponse.
     */
    public void callBannersApi() {
        if (mValidationsClass.isNetworkConnected()) {
            final String apiKey = "banners_api_key";
            Call<JsonObject> call = ApiClient.getApiInterface().callBannerAPI(new SharedPrefClass().getToken());
            new ApiService<JsonObject>().get(this, call, apiKey);
        } else {
            mHomeViewInterface.onValidationError("message", MyApplication.getApplication().getResources().getString(R.string.internet_check));
        }
    }

    /**
     * Fetches configuration; on success the view receives the ConfigurationModel data under
     * "configuration_api_key".
     */
    public void callConfigurationApi() {
        if (mValidationsClass.isNetworkConnected()) {
            final String apiKey = "configuration_api_key";
            Call<JsonObject> call = ApiClient.getApiInterface().callConfigurationAPI(new SharedPrefClass().getToken());
            new ApiService<JsonObject>().get(this, call, apiKey);
        } else {
            mHomeViewInterface.onValidationError("message", MyApplication.getApplication().getResources().getString(R.string.internet_check));
        }
    }

    /**
     * Fetches the cart count; its handler reports success even when the data is null.
     */
    public void callCartCountApi() {
        if (mValidationsClass.isNetworkConnected()) {
            final String apiKey = "cart_count_api_key";
            Call<JsonObject> call = ApiClient.getApiInterface().callCartCountAPI(new SharedPrefClass().getToken());
            new ApiService<JsonObject>().get(this, call, apiKey);
        } else {
            mHomeViewInterface.onValidationError("message", MyApplication.getApplication().getResources().getString(R.string.internet_check));
        }
    }

    @Override
    public void onResponse(Response<JsonObject> response, String apiKey) {

        // A key with no case here does nothing. The services case saves data instead of calling
        // back the view.
        switch (apiKey) {
            case "all_category_api_key":
                handleAllCategoryApiResponse(response, apiKey);
                break;
            case "category_wise_products_api_key":
                handleCategoryWiseProductsApiResponse(response, apiKey);
                break;
            case "banners_api_key":
                handleBannersApiResponse(response, apiKey);
                break;
            case "cart_count_api_key":
                handleCartCountApiResponse(response, apiKey);
                break;
            case "all_services_api_key":
                handleServicesApiResponse(response, apiKey);
                break;
            case "configuration_api_key":
                handleConfigurationApiResponse(response, apiKey);
                break;
        }
    }

    @Override
    public void onError(Throwable t, String apiKey) {

        // Only these five keys report transport failures (a configuration failure closes the
        // Pickup schedule's progress dialog). Services failures end here with no view callback.
        switch (apiKey) {
            case "all_category_api_key":
            case "category_wise_products_api_key":
            case "banners_api_key":
            case "cart_count_api_key":
            case "configuration_api_key":
                // Prefers the throwable's own message. A null throwable, a null message or an
                // empty message all fall back to the generic something_went_wrong text. For
                // example, an exception whose message is "timeout" yields onApiFailed("timeout",
                // apiKey).
                if (t != null && t.getMessage() != null && !t.getMessage().isEmpty()) {
                    mHomeViewInterface.onApiFailed(t.getMessage(), apiKey);
                } else {
                    mHomeViewInterface.onApiFailed(MyApplication.getApplication().getResources().getString(R.string.something_went_wrong), apiKey);
                }
                break;
        }
    }


    @Override
    public void onAuthError(String mJsonError, Object... values) {
        //API Unauthorized
        new SharedPrefClass().clearUserSharedPref();

        // The stored user data is already cleared before this check. Only exactly one String extra
        // argument triggers the broadcast logout with that value. No extras, several extras, or a
        // non-String extra goes to the view instead.
        if (values != null && values.length == 1 && values[0] instanceof String) {
            new Utility().logoutWithBCast(String.valueOf(values[0]));
        } else {
            // The second argument here is the generic error text, not one of the request keys, so
            // it matches none of the keys used elsewhere in this class.
            mHomeViewInterface.onApiFailed(mJsonError, ResourceHandler.getString(R.string.something_went_wrong));
        }
    }

    private void handleAllCategoryApiResponse(Response<JsonObject> response, String apiKey) {
        // Starts true and is cleared by each branch that has already told the view. Any path that
        // leaves it true ends in the generic error below: a null response, a null parse result, or
        // a non-success code that is neither unauthorized nor blocked.
        boolean requiredError = true;
        if (response != null ) {
            // isSuccessful accepts any 2xx code, but the equality test narrows this to
            // API_SUCCESS_CODE alone. Other 2xx codes skip parsing and reach the generic error.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                //parse success response model
                try {
                    // The body is re-serialised to a string and parsed into the model. Because the
                    // view callbacks also sit inside this try, an exception they throw is caught
                    // too and reported as response_model_changed.
                    AllCategoryModel tempAllCategoryModel = new Gson().fromJson(response.body().toString(), AllCategoryModel.class);
                    if (tempAllCategoryModel != null) {
                        // A status of true with null data counts as a failure and reports the
                        // server's message.
                        if (tempAllCategoryModel.getStatus() && tempAllCategoryModel.getData() != null) {
                            mHomeViewInterface.onApiSuccess(tempAllCategoryModel.getMessage(), apiKey, tempAllCategoryModel.getData());
                        } else {
                            mHomeViewInterface.onApiFailed(tempAllCategoryModel.getMessage(), apiKey);
                        }
                        requiredError = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The message is prefixed with the key so the view can tell which response no
                    // longer matched its model.
                    mHomeViewInterface.onApiFailed(apiKey + " " + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), apiKey);
                    requiredError = false;
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                //Authorization Failed
                mHomeViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
                // Both the unauthorized and the blocked codes report the parsed error text.
                // Clearing the flag only stops the same message being sent a second time below.
                requiredError = false;
            }
        }
        if (requiredError) {
            // Example: a 500 reply fails isSuccessful, matches neither auth code, and leaves the
            // flag true, so the error text is taken from the response here. With a null response,
            // that null is passed on as is.
            mHomeViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
        }
    }

    private void handleCategoryWiseProductsApiResponse(Response<JsonObject> response, String apiKey) {
        boolean requiredError = true;
        if (response != null ) {
            // Same checks as the category handler, but the result is reported under
            // "category_wise_products_api_key".
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                //parse success response model
                try {
                    CategoryWiseProductsModel tempCategoryWiseProductsModel = new Gson().fromJson(response.body().toString(), CategoryWiseProductsModel.class);
                    if (tempCategoryWiseProductsModel != null) {
                        // As with categories, data must be non-null for the reply to count as a
                        // success.
                        if (tempCategoryWiseProductsModel.getStatus() && tempCategoryWiseProductsModel.getData() != null) {
                            mHomeViewInterface.onApiSuccess(tempCategoryWiseProductsModel.getMessage(), apiKey, tempCategoryWiseProductsModel.getData());
                        } else {
                            mHomeViewInterface.onApiFailed(tempCategoryWiseProductsModel.getMessage(), apiKey);
                        }
                        requiredError = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The parse try also wraps the view callbacks here, so an exception from the
                    // view is reported as a model change.
                    mHomeViewInterface.onApiFailed(apiKey + " " + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), apiKey);
                    requiredError = false;
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                //Authorization Failed
                mHomeViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
                requiredError = false;
            }
        }
        if (requiredError) {
            mHomeViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
        }
    }

    private void handleBannersApiResponse(Response<JsonObject> response, String apiKey) {
        boolean requiredError = true;
        if (response != null ) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                //parse success response model
                BannerModel tempBannerModel;
                // Only the Gson parse is wrapped. A parse failure reports once and returns at
                // once, so the generic error at the end cannot also fire. Exceptions from the view
                // callbacks further down are not caught here.
                try {
                    tempBannerModel = new Gson().fromJson(response.body().toString(), BannerModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHomeViewInterface.onApiFailed(apiKey + " " + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), apiKey);
                    return;
                }
                // If the parse yields null, the flag stays true and the generic error is reported.
                if (tempBannerModel != null) {
                    if (tempBannerModel.getStatus() && tempBannerModel.getData() != null) {
                        mHomeViewInterface.onApiSuccess(tempBannerModel.getMessage(), apiKey, tempBannerModel.getData());
                    } else {
                        mHomeViewInterface.onApiFailed(tempBannerModel.getMessage(), apiKey);
                    }
                    requiredError = false;
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                //Authorization Failed
                mHomeViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
                // The auth branch reports and clears the flag so that only one onApiFailed reaches
                // the view.
                requiredError = false;
            }
        }
        if (requiredError) {
            mHomeViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
        }
    }

    private void handleCartCountApiResponse(Response<JsonObject> response, String apiKey) {
        boolean requiredError = true;
        if (response != null ) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                //parse success response model
                CartCountModel tempCartCountModel;
                // Parsed separately like banners; a failure returns right away with the
                // response_model_changed message.
                try {
                    tempCartCountModel = new Gson().fromJson(response.body().toString(), CartCountModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHomeViewInterface.onApiFailed(apiKey + " " + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), apiKey);
                    return;
                }
                if (tempCartCountModel != null) {
                    // Unlike the other handlers, only status is checked, so a null count is passed
                    // to onApiSuccess as the data.
                    if (tempCartCountModel.getStatus()) {
                        mHomeViewInterface.onApiSuccess(tempCartCountModel.getMessage(), apiKey, tempCartCountModel.getData());
                    } else {
                        mHomeViewInterface.onApiFailed(tempCartCountModel.getMessage(), apiKey);
                    }
                    // Set after either view callback, so a parsed model always suppresses the
                    // generic error.
                    requiredError = false;
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                //Authorization Failed
                mHomeViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
                // The unauthorized and blocked codes end here with the parsed error message.
                requiredError = false;
            }
        }
        if (requiredError) {
            mHomeViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
        }
    }

    private void handleServicesApiResponse(Response<JsonObject> response, String apiKey) {
        boolean requiredError = true;
        if (response != null ) {
            // This handler follows the same response checks, but a successful reply does not
            // notify the view.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                //parse success response model
                try {
                    ChooseServicesModel tempServicesModel = new Gson().fromJson(response.body().toString(), ChooseServicesModel.class);
                    if (tempServicesModel != null) {
                        if (tempServicesModel.getStatus() && tempServicesModel.getData() != null) {
                            // The whole ChooseServicesModel is saved under the "SHARED_PREF_V1"
                            // store and the "all_services_data" key. Readers elsewhere must use
                            // both strings exactly as written.
                            mSharedPrefClass.putObject(MyApplication.getApplication().getApplicationContext(), "SHARED_PREF_V1", "all_services_data", tempServicesModel);
                        } else {
                            // Failure still reaches the view, under "all_services_api_key", even
                            // though success is silent.
                            mHomeViewInterface.onApiFailed(tempServicesModel.getMessage(), apiKey);
                        }
                        requiredError = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // As in the category handlers, the try covers both the parse and the
                    // shared-preference write, so a failed write is also reported as a model
                    // change.
                    mHomeViewInterface.onApiFailed(apiKey + " " + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), apiKey);
                    requiredError = false;
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                //Authorization Failed
                mHomeViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
                // Reports the auth error under the services key; the stored services data is left
                // untouched.
                requiredError = false;
            }
        }
        if (requiredError) {
            mHomeViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
        }
    }

    private void handleConfigurationApiResponse(Response<JsonObject> response, String apiKey) {
        boolean requiredError = true;
        if (response != null ) {
            // The same success gate applies: a 2xx code other than API_SUCCESS_CODE, or a null
            // body, goes to the generic error.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                //parse success response model
                ConfigurationModel tempConfigurationModel;
                try {
                    // Parsed outside the reporting logic, so an exception thrown by the view
                    // callbacks below is not caught here.
                    tempConfigurationModel = new Gson().fromJson(response.body().toString(), ConfigurationModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHomeViewInterface.onApiFailed(apiKey + " " + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), apiKey);
                    return;
                }
                if (tempConfigurationModel != null) {
                    // Both status true and non-null data are needed before the configuration
                    // reaches onApiSuccess.
                    if (tempConfigurationModel.getStatus() && tempConfigurationModel.getData() != null) {
                        mHomeViewInterface.onApiSuccess(tempConfigurationModel.getMessage(), apiKey, tempConfigurationModel.getData());
                    } else {
                        mHomeViewInterface.onApiFailed(tempConfigurationModel.getMessage(), apiKey);
                    }
                    requiredError = false;
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                //Authorization Failed
                mHomeViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
                requiredError = false;
            }
        }
        if (requiredError) {
            // Covers a null response, a null parse result, and every code other than success,
            // unauthorized and blocked.
            mHomeViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
        }
    }
}
