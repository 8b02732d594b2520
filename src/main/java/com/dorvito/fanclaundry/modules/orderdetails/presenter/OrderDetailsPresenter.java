/*
 * Fetches one order's details for a view and reports the outcome through CommonViewInterface under
 * the tag "order_item_details". handleOrderDetails checks the order id and the network, then
 * starts a GET through ApiService with the stored token. The reply comes back to this object
 * through onResponse, onError or onAuthError. A good body is parsed by Gson into
 * OrderDetailsModel, kept in mOrderItemDetail, and its data goes to onSuccess. Failures go to
 * onFailed, except an auth error carrying one string, which clears stored user data and logs out.
 */
package com.dorvito.fanclaundry.modules.orderdetails.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Response;

public class OrderDetailsPresenter implements OrderItemDetails, ApiResponse<JsonObject> {

    private OrderDetailsModel mOrderItemDetail;
    private CommonViewInterface mCommonViewInterface;

    public OrderDetailsPresenter(CommonViewInterface mCommonViewInterface) {
        this.mCommonViewInterface = mCommonViewInterface;
    }


    @Override
    public void onResponse(Response<JsonObject> response, String tag) {
        // Responses with any other tag are ignored here.
        if ("order_item_details".equals(tag)) {
            handleOrderDetailsResponse(response, tag);
        }
    }

    private void handleOrderDetailsResponse(Response<JsonObject> response, String tag) {

        // checkStatus stays true only when no branch below has reported to the view; the generic
        // error at the end then covers it once. A null response takes this path too.
        boolean checkStatus = true;
        if (response != null) {
            // All three must hold: Retrofit's 2xx flag, the exact API_SUCCESS_CODE, and a non-null
            // body.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                checkStatus = false;
                try {
                    // The body is turned back into a JSON string and parsed into the model. A
                    // parse failure means the response shape no longer fits, and a fixed
                    // response-changed message is reported instead.
                    mOrderItemDetail = new Gson().fromJson(response.body().toString(), OrderDetailsModel.class);
                } catch (Exception e) {
                    Log.i("DDDD", "***************************" + e.getMessage());
                    mCommonViewInterface.onFailed(tag, MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                    return;
                }
                // A false status or null data sends the model's own message to onFailed.
                if (mOrderItemDetail.getStatus() && mOrderItemDetail.getData() != null) {
                    mCommonViewInterface.onSuccess(tag, mOrderItemDetail.getData());
                } else {
                    mCommonViewInterface.onFailed(tag, mOrderItemDetail.getMessage());
                }
            } else {
                // Unauthorized and blocked codes report at once. Any other non-success code falls
                // to the final check, which makes the same error-handling call.
                if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                    checkStatus = false;
                    mCommonViewInterface.onFailed(tag, new ApiResponseErrorHandling().getErrorMessage(response), tag);
                }
            }
        }

        if (checkStatus) {
            mCommonViewInterface.onFailed(tag, new ApiResponseErrorHandling().getErrorMessage(response), tag);
        }
    }

    @Override
    public void onError(Throwable t, String tag) {
        if ("order_item_details".equals(tag)) {
            // The throwable's message is shown as it is when present. A null throwable or a null
            // or empty message gives the generic something-went-wrong text.
            if (t != null && t.getMessage() != null && !t.getMessage().isEmpty())
                mCommonViewInterface.onFailed(tag, t.getMessage(), tag);
            else mCommonViewInterface.onFailed(tag, MyApplication.getApplication().getResources().getString(R.string.something_went_wrong), tag);
        }
    }

    @Override
    public void onAuthError(String responseTag, Object... objects) {
        // Stored user data is cleared first, whatever arguments come with the call.
        new SharedPrefClass().clearUserSharedPref();
        // Exactly one String argument is taken as the message for a broadcast logout. Any other
        // shape, including null or no arguments, goes to the view's onFailed unchanged.
        if (objects != null && objects.length == 1 && objects[0] instanceof String) {
            new Utility().logoutWithBCast(objects[0].toString());
        } else {
            mCommonViewInterface.onFailed(responseTag, objects);
        }
    }

    @Override
    public void handleOrderDetails(String orderId) {
        // Checks run in order, first a null or empty id and then the network. Either failure
        // reports at once and sends no request.
        if (orderId == null || orderId.isEmpty()) {
            mCommonViewInterface.onFailed("order_item_details", ResourceHandler.getString(R.string.please_check_booking_id));
        } else if (!new ValidationsClass().isNetworkConnected()) {
            mCommonViewInterface.onFailed("order_item_details", ResourceHandler.getString(R.string.please_check_internet_connection));
        } else {
            // The result arrives later through this object's ApiResponse callbacks, matched by the
            // same tag.
            new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callItemOrderList(orderId, new SharedPrefClass().getToken()), "order_item_details");
        }
    }
}
