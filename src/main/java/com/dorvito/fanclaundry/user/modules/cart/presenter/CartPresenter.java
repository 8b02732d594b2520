/*
 * Sends cart and configuration requests to the server and routes each reply to whichever screen
 * the presenter was built for. One constructor binds a cart view and the other a choose-services
 * view, leaving the unused field null, so every cart callback checks both before notifying. Each
 * call method checks the network, builds a Retrofit call with the stored token and hands it to
 * ApiService with a string tag; onResponse and onError switch on that tag to pick a handler. Cart
 * handlers parse a CartModel, cache its data in shared preferences under one key and pass it on,
 * while configuration replies go to the cart view.
 */
package com.dorvito.fanclaundry.user.modules.cart.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.orderdetails.model.ServiceModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.cart.model.CartModel;
import com.dorvito.fanclaundry.user.modules.cart.view.CartViewInterface;
import com.dorvito.fanclaundry.user.modules.chooseservices.view.ChooseServicesViewInterface;
import com.dorvito.fanclaundry.user.modules.home.model.ConfigurationModel;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Receives the replies for every request it starts, since each call passes this presenter to
 * ApiService.
 */
public class CartPresenter implements ApiResponse<JsonObject> {
    private Context mContext;
    private ValidationsClass mValidationsClass;
    /**
     * Each constructor sets one of these two views and sets the other to null.
     */
    private CartViewInterface mCartViewInterface;
    private ChooseServicesViewInterface mChooseServicesViewInterface;
    /**
     * Used by the response handlers to write the cached cart; the request methods read the token
     * through new instances instead.
     */
    private SharedPrefClass mSharedPrefClass;

    /**
     * Binds a cart screen; with the choose-services view null, cart replies and failures reach
     * only this view.
     */
    public CartPresenter(CartViewInterface mCartViewInterface, Context context) {
        this.mCartViewInterface = mCartViewInterface;
        this.mContext = context;
        mValidationsClass = new ValidationsClass();
        mChooseServicesViewInterface = null;
        mSharedPrefClass = new SharedPrefClass();
    }
    /**
     * Fetches the configuration; a successful reply is passed to the cart view only.
     */
    public void callConfigurationApi() {
        if (mValidationsClass.isNetworkConnected()) {
            new ApiService<JsonObject>().get(CartPresenter.this, ApiClient.
                    getApiInterface().callConfigurationAPI(new SharedPrefClass().getToken
                            ()), "configuration_api_key");
        } else {
            // When offline, no request is made and the cart view gets the internet_check text
            // under the tag "message".
            mCartViewInterface.onValidationError("message", MyApplication.
                    getApplication().getResources().getString(R.string.internet_check));
        }

    }
    /**
     * Binds a choose-services screen; cart replies reach only that view, and the offline branches,
     * which check for a cart view, report nothing.
     */
    public CartPresenter(Context context, ChooseServicesViewInterface mChooseServicesViewInterface) {
        mCartViewInterface = null;
        this.mContext = context;
        mValidationsClass = new ValidationsClass();
        mSharedPrefClass = new SharedPrefClass();
        this.mChooseServicesViewInterface = mChooseServicesViewInterface;
    }

    /**
     * Reads the server cart; handleFetchCartApiResponse caches the reply and passes it on.
     */
    public void callFetchCartApi() {
        if (mValidationsClass.isNetworkConnected()) {
            new ApiService<JsonObject>().get(CartPresenter.this,
                    ApiClient.getApiInterface().callFetchCartAPI(new SharedPrefClass
                            ().getToken()), "fetch_cart_api_key");

        } else {
            // Only a cart view hears about a missing network; a choose-services presenter stays
            // silent.
            if (mCartViewInterface != null)
                mCartViewInterface.onValidationError("message", MyApplication.
                        getApplication().getResources().getString(R.string.internet_check));
        }

    }
    /**
     * Builds {"item":{"productId","quantity","note","service":[...]}} with one service entry per
     * list element, each holding its "_service" id and a "price" object.
     */
    public void callAddItemsToCartApi(String productId, int quantity, List<ServiceModel.Service> services, String note) {
        List<CartModel.Data> dataList = new ArrayList<>();
        if (mValidationsClass.isNetworkConnected()) {

            JsonObject mainObject = new JsonObject();
            JsonObject itemObject = new JsonObject();
            itemObject.addProperty("productId", productId);
            itemObject.addProperty("quantity", quantity);
            itemObject.addProperty("note", note);
            JsonArray serviceArray = new JsonArray();
            // services must not be null; an empty list still sends "service" as an empty array.
            if (!services.isEmpty()) {
                for (int i = 0; i < services.size(); i++) {
                    JsonObject serviceObject = new JsonObject();
                    JsonObject priceObject = new JsonObject();
                    serviceObject.addProperty("_service", services.get(i).getService().getId());
                    // The total is sent as text, so a total of 12.5 becomes "12.5", while units
                    // are added as getUnits returns them.
                    priceObject.addProperty("totalAmount", "" + services.get(i).getPrice().getTotalAmount());
                    priceObject.addProperty("units", services.get(i).getPrice().getUnits());
                    serviceObject.add("price", priceObject);
                    serviceArray.add(serviceObject);
                }
            }
            itemObject.add("service", serviceArray);
            mainObject.add("item", itemObject);

            // The reply comes back to onResponse tagged add_item_to_cart_api_key.
            new ApiService<JsonObject>().get(CartPresenter.this,
                    ApiClient.getApiInterface().callAddItemToCartAPI(new SharedPrefClass
                            ().getToken(), mainObject), "add_item_to_cart_api_key");

        } else {
            if (mCartViewInterface != null)
                mCartViewInterface.onValidationError("message", MyApplication.
                        getApplication().getResources().getString(R.string.internet_check));
        }

    }

    /**
     * Same body shape as callAddItemsToCartApi but without "note", sent to the remove endpoint
     * under remove_item_cart_api_key.
     */
    public void callRemoveCartApi(String productId, int quantity, List<ServiceModel.Service> services) {
        if (mValidationsClass.isNetworkConnected()) {
            JsonObject mainObject = new JsonObject();
            JsonObject itemObject = new JsonObject();
            itemObject.addProperty("productId", productId);
            itemObject.addProperty("quantity", quantity);
            JsonArray serviceArray = new JsonArray();
            if (!services.isEmpty()) {
                for (int i = 0; i < services.size(); i++) {
                    JsonObject serviceObject = new JsonObject();
                    JsonObject priceObject = new JsonObject();
                    serviceObject.addProperty("_service", services.get(i).getService().getId());
                    priceObject.addProperty("totalAmount", "" + services.get(i).getPrice().getTotalAmount());
                    priceObject.addProperty("units", services.get(i).getPrice().getUnits());
                    serviceObject.add("price", priceObject);
                    serviceArray.add(serviceObject);
                }
            }
            itemObject.add("service", serviceArray);
            mainObject.add("item", itemObject);

            new ApiService<JsonObject>().get(CartPresenter.this, ApiClient.getApiInterface().
                    callRemoveItemAPI(new SharedPrefClass().getToken(), mainObject)
                    , "remove_item_cart_api_key"
            );

        } else {
            if (mCartViewInterface != null)
                mCartViewInterface.onValidationError("message", MyApplication.getApplication().getResources().getString(R.string.internet_check));
        }
    }

    @Override
    public void onResponse(Response<JsonObject> response, String tag) {
        // Tags not listed here are ignored, so a new request needs a matching case here and in
        // onError.
        switch (tag) {
            case "fetch_cart_api_key":
                handleFetchCartApiResponse(response, tag);
                break;
            case "add_item_to_cart_api_key":
                handleAddItemsToCartApiResponse(response, tag);
                break;
            case "remove_item_cart_api_key":
                handleRemoveItemsFromCartApiResponse(response, tag);
                break;
                case "configuration_api_key":
                handleConfigurationApiResponse(response, tag);
                break;
        }
    }

    /**
     * The three cart tags and the configuration report failures.
     */
    @Override
    public void onError(Throwable t, String tag) {
        switch (tag) {
            case "fetch_cart_api_key":
            case "add_item_to_cart_api_key":
            case "remove_item_cart_api_key":
            case "configuration_api_key":
                // A missing or empty throwable message falls back to the something_went_wrong
                // text; tags not listed are ignored.
                if (t != null && t.getMessage() != null && !t.getMessage().isEmpty()) {
                    callApiFailedMethod(t.getMessage(), tag);
                } else {
                    callApiFailedMethod(MyApplication.getApplication().getResources().getString(R.string.something_went_wrong), tag);
                }
                break;
        }
    }

    @Override
    public void onAuthError(String tag, Object... errorMessage) {
        // The stored user data is cleared first, whatever form the error takes.
        new SharedPrefClass().clearUserSharedPref();
        // A single String payload is used as the logout message and broadcast; a null, empty or
        // multi-value payload is reported as a generic failure to whichever views are set.
        if (errorMessage != null && errorMessage.length == 1 && errorMessage[0] instanceof String) {
            new Utility().logoutWithBCast(errorMessage[0].toString());
        } else {
            if (mCartViewInterface != null)
                mCartViewInterface.onApiFailed(ResourceHandler.getString(R.string.something_went_wrong), tag, errorMessage);
            if (mChooseServicesViewInterface != null)
                mChooseServicesViewInterface.onApiFailed(ResourceHandler.getString(R.string.something_went_wrong), tag);

        }
    }

    /**
     * A parsed reply with status true and data is cached and sent to the view that is set. Any
     * other parsed reply caches an empty cart and reports its message. Anything else reports a
     * failure.
     */
    private void handleFetchCartApiResponse(Response<JsonObject> response, String tag) {

        // Set for a null response, a non-success code or a body that parses to null; each of these
        // ends in the extracted error message below.
        boolean isUnknownError = false;
        if (response != null) {
            // A reply counts as good only if it is successful, has exactly API_SUCCESS_CODE and
            // has a body; any other 2xx code falls to the else branches.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {

                CartModel model = null;
                try {
                    Gson gson = new Gson();
                    // The JsonObject is turned back into text and parsed again into CartModel; a
                    // shape mismatch ends here with the tag-prefixed response_model_changed text
                    // and no cache write.
                    model = gson.fromJson(response.body().toString(), CartModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    callApiFailedMethod(tag + " " + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), tag);
                    return;
                }

                if (model != null) {
                    if (model.getStatus() && model.getData() != null) {
                        // All three cart handlers write the same SHARED_PREF_V1/ADD_CART_DATA
                        // entry, so the cache holds the data from the latest good cart reply of
                        // any kind.
                        mSharedPrefClass.putObject(MyApplication.getApplication(), "SHARED_PREF_V1","ADD_CART_DATA",model.getData());
                        if (mChooseServicesViewInterface != null)
                            mChooseServicesViewInterface.onApiSuccess(model.getMessage(), tag,model.getData());
                        if (mCartViewInterface != null)
                            mCartViewInterface.onApiSuccess(model.getMessage(), tag,model.getData());

                    } else {
                        // A false status or missing data replaces the cache with an empty Data
                        // object, so no earlier cart stays cached.
                        mSharedPrefClass.putObject(MyApplication.getApplication(), "SHARED_PREF_V1","ADD_CART_DATA",new CartModel.Data());
                        callApiFailedMethod(model.getMessage(), tag);
                    }
                } else
                    isUnknownError = true;

            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                // Unauthorized and blocked codes report the message ApiResponseErrorHandling
                // extracts, the same call the unknown-error path makes.
                callApiFailedMethod(new ApiResponseErrorHandling().getErrorMessage(response), tag);
            } else
                isUnknownError = true;
        } else
            isUnknownError = true;

        // Passed the original response, which is null when none arrived.
        if (isUnknownError)
            callApiFailedMethod(new ApiResponseErrorHandling().getErrorMessage(response), tag);
    }

    /**
     * Mirrors handleFetchCartApiResponse for the add reply, with the same success test, cache key
     * and failure paths; a parse failure here is reported without printing the stack trace.
     */
    private void handleAddItemsToCartApiResponse(Response<JsonObject> response, String tag) {

        boolean isUnknownError = false;
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {

                CartModel model = null;
                try {
                    Gson gson = new Gson();
                    model = gson.fromJson(response.body().toString(), CartModel.class);
                } catch (Exception e) {
                    callApiFailedMethod(tag + " " + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), tag);
                    return;
                }

                if (model != null) {
                    if (model.getStatus() && model.getData() != null) {
                        mSharedPrefClass.putObject(MyApplication.getApplication(), "SHARED_PREF_V1", "ADD_CART_DATA", model.getData());
                        if (mChooseServicesViewInterface != null)
                            mChooseServicesViewInterface.onApiSuccess(model.getMessage(), tag, model.getData());
                        if (mCartViewInterface != null)
                            mCartViewInterface.onApiSuccess(model.getMessage(), tag, model.getData());

                    } else {
                        mSharedPrefClass.putObject(MyApplication.getApplication(), "SHARED_PREF_V1","ADD_CART_DATA",new CartModel.Data());
                        callApiFailedMethod(model.getMessage(), tag);
                    }
                } else
                    isUnknownError = true;

            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                callApiFailedMethod(new ApiResponseErrorHandling().getErrorMessage(response), tag);
            } else
                isUnknownError = true;
        } else
            isUnknownError = true;

        if (isUnknownError)
            callApiFailedMethod(new ApiResponseErrorHandling().getErrorMessage(response), tag);
    }

    /**
     * Mirrors the fetch handler for the remove reply; the cached cart is replaced by the data in
     * the reply.
     */
    private void handleRemoveItemsFromCartApiResponse(Response<JsonObject> response, String tag) {

        boolean isUnknownError = false;
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {

                CartModel model = null;
                try {
                    Gson gson = new Gson();
                    model = gson.fromJson(response.body().toString(), CartModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                    callApiFailedMethod(tag + " " + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), tag);
                    return;
                }

                if (model != null) {
                    if (model.getStatus() && model.getData() != null) {
                        mSharedPrefClass.putObject(MyApplication.getApplication(), "SHARED_PREF_V1","ADD_CART_DATA",model.getData());
                        if (mChooseServicesViewInterface != null)
                            mChooseServicesViewInterface.onApiSuccess(model.getMessage(), tag,model.getData());
                        if (mCartViewInterface != null)
                            mCartViewInterface.onApiSuccess(model.getMessage(), tag,model.getData());

                    } else {
                        mSharedPrefClass.putObject(MyApplication.getApplication(), "SHARED_PREF_V1","ADD_CART_DATA",new CartModel.Data());
                        callApiFailedMethod(model.getMessage(), tag);
                    }
                } else
                    isUnknownError = true;

            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                callApiFailedMethod(new ApiResponseErrorHandling().getErrorMessage(response), tag);
            } else
                isUnknownError = true;
        } else
            isUnknownError = true;

        if (isUnknownError)
            callApiFailedMethod(new ApiResponseErrorHandling().getErrorMessage(response), tag);
    }

    /**
     * Sends a failure to both view fields, so whichever of the two is set gets it.
     */
    private void callApiFailedMethod(String message, String tag) {
        if (mChooseServicesViewInterface != null)
            mChooseServicesViewInterface.onApiFailed(message, tag);
        if (mCartViewInterface != null)
            mCartViewInterface.onApiFailed(message, tag);
    }
    /**
     * Parses a ConfigurationModel and reports only to the cart view, without touching the cart
     * cache; on success it passes the model's data, not a CartModel.
     */
    private void handleConfigurationApiResponse(Response<JsonObject> response, String tag) {

        boolean isUnknownError = false;
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {


                ConfigurationModel model = null;
                try {
                    Gson gson = new Gson();
                    model = gson.fromJson(response.body().toString(), ConfigurationModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures use the same tag-prefixed text as the cart handlers but go
                    // straight to the cart view.
                    mCartViewInterface.onApiFailed
                            (tag + " " + MyApplication.getApplication().getResources().getString(R.string.response_model_changed),
                                     tag);
                    return;
                }

                if (model != null) {
                    if (model.getStatus() && model.getData() != null) {
                        // Success hands the configuration data to the cart view along with the
                        // server's message.
                        mCartViewInterface.onApiSuccess(model.getMessage(), tag, model.getData());
                    } else {
                        mCartViewInterface.onApiFailed(model.getMessage(), tag);
                    }
                } else
                    isUnknownError = true;

            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                mCartViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage
                        (response), tag);
            } else
                isUnknownError = true;
        } else
            isUnknownError = true;

        // Null or unexpected replies report the extracted error text to the cart view.
        if (isUnknownError)
            mCartViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage
                    (response), tag);
    }
}
