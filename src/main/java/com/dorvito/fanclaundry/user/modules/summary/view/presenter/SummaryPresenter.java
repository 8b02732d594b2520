/*
 * Checks a promo-code request, posts it and turns the reply into a single success or failure call
 * on the cart view. verifyCoupon builds a JSON body, reads the stored token and tags the call
 * "verify_promo_code_key", passing this instance to ApiService as the ApiResponse callback.
 * onResponse parses the body into VerifyPromoCodeModel and hands its data to onApiSuccess. Every
 * other outcome ends in onApiFailed with the request's tag so the view can tell which call failed.
 */
package com.dorvito.fanclaundry.user.modules.summary.view.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.cart.view.CartViewInterface;
import com.dorvito.fanclaundry.user.modules.summary.view.model.VerifyPromoCodeModel;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Response;

public class SummaryPresenter implements ApiResponse<JsonObject>, VerifyPromoInterface {

    private CartViewInterface mCartViewInterface;
    /**
     * Shared flag for the generic error report at the end of onResponse; it is reset at the start
     * of each reply so an earlier failure cannot carry over.
     */
    private boolean isError = false;

    public SummaryPresenter(CartViewInterface cartViewInterface) {
        mCartViewInterface = cartViewInterface;
    }

    @Override
    public void verifyCoupon(String coupon, String oldCartValue, String units) {
        // Checks run in this order: coupon, cart value, units, then connectivity. The first
        // failure is reported under the request's own tag and no request is sent. All three
        // arguments must be non-null, since isEmpty is called on them directly.
        if (coupon.isEmpty()) {
            mCartViewInterface.onApiFailed(ResourceHandler.getString(R.string.please_enter_promo_code), "verify_promo_code_key");
        } else if (oldCartValue.isEmpty()) {
            mCartViewInterface.onApiFailed(ResourceHandler.getString(R.string.please_enter_total_price), "verify_promo_code_key");
        } else if (units.isEmpty()) {
            mCartViewInterface.onApiFailed(ResourceHandler.getString(R.string.invalid_data), "verify_promo_code_key");
        } else if (!new ValidationsClass().isNetworkConnected()) {
            mCartViewInterface.onApiFailed(ResourceHandler.getString(R.string.please_check_internet_connection), "verify_promo_code_key");
        } else {
            // All three values are sent as JSON strings, the cart value and units included.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("promoCode", coupon);
            jsonObject.addProperty("oldCartValue", oldCartValue);
            jsonObject.addProperty("units", units);
            new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callVerifyPromoCodeApi(new SharedPrefClass().getToken(), jsonObject), "verify_promo_code_key");
        }

    }

    @Override
    public void onResponse(Response<JsonObject> response, String apiTag) {
        isError = false;
        if (response != null) {
            // A reply counts as success only when Retrofit marks it successful, its code equals
            // API_SUCCESS_CODE and it has a body.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                try {
                    Gson gson = new Gson();
                    // The JsonObject body is turned back into text and parsed into the model; any
                    // exception from this parsing or from reading the model falls to the catch
                    // below.
                    VerifyPromoCodeModel responseModel = gson.fromJson(response.body().toString(), VerifyPromoCodeModel.class);
                    // A true status with no data object is still reported as a failure, using the
                    // server's message.
                    if (responseModel.getStatus() && responseModel.getData() != null) {
                        mCartViewInterface.onApiSuccess(responseModel.getMessage(), apiTag, responseModel.getData());
                    } else {
                        mCartViewInterface.onApiFailed(responseModel.getMessage(), apiTag);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    mCartViewInterface.onApiFailed(MyApplication.getApplication().getResources().getString(R.string.response_model_changed), apiTag);
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                mCartViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiTag);
            } else {
                isError = true;
            }
        } else {
            // Other HTTP codes and a null response both fall through to the shared report below;
            // response may be null when it is passed on.
            isError = true;
        }
        if (isError) {
            mCartViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiTag);
        }
    }

    @Override
    public void onError(Throwable t, String apiTag) {
        // The throwable's own message is shown only when it is non-empty; otherwise the generic
        // "something went wrong" text is used.
        if (t != null && t.getMessage() != null && !t.getMessage().isEmpty()) {
            mCartViewInterface.onApiFailed(t.getMessage(), apiTag);
        } else {
            mCartViewInterface.onApiFailed(MyApplication.getApplication().getResources().getString(R.string.something_went_wrong), apiTag);
        }
    }

    @Override
    public void onAuthError(String message, Object... objects) {
        // Stored user data is cleared first. A logout broadcast is sent only when exactly one
        // String extra is supplied.
        new SharedPrefClass().clearUserSharedPref();
        if (objects != null && objects.length == 1 && objects[0] instanceof String) {
            new Utility().logoutWithBCast(objects[0].toString());
        } else {
            mCartViewInterface.onApiFailed(ResourceHandler.getString(R.string.something_went_wrong), message);
        }

    }
}
