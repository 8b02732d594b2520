/*
 * Sends order-list and cancel-order requests for a view and reports each outcome through
 * CommonViewInterface's onSuccess or onFailed. Each request method first checks the network and,
 * when offline, reports a failure without calling the API. Otherwise it passes the call to
 * ApiService with this presenter as callback and a string key. Replies return to onResponse,
 * onError or onAuthError with that key, which selects the parsing and the key the view is told.
 */
package com.dorvito.fanclaundry.modules.booking.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.booking.model.BookingOrderModel;
import com.dorvito.fanclaundry.modules.booking.model.CancelOrderModel;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import java.util.ArrayList;

import retrofit2.Response;

public class BookingPresenter implements CancelOrderInterface, ApiResponse<JsonObject>,BookingOrderViewInterface {
    private CommonViewInterface mCommonViewInterface;

    public BookingPresenter(CommonViewInterface mCommonViewInterface) {
        this.mCommonViewInterface = mCommonViewInterface;
    }

    /**
     * skip and limit go to the API as strings, so 0 and 10 become "0" and "10". An offline failure
     * is reported under "Validation_error", while the reply is handled under "order_list_key".
     */
    public void getOrderList(int skip, int limit) {
        if (!new ValidationsClass().isNetworkConnected()) {
            mCommonViewInterface.onFailed("Validation_error", ResourceHandler.getString(R.string.please_check_internet_connection));
        } else {
            new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callOrderList(new SharedPrefClass().getToken(), String.valueOf(skip), String.valueOf(limit)), "order_list_key");
        }
    }

    @Override
    public void onResponse(Response<JsonObject> response, String key) {
        // Logs the body, or "null" when there is no response, before any branch runs.
        Log.e("response", " " + String.valueOf(response != null ? response.body() : null));
        // A null response is reported as success with an empty list under the same key, for every
        // key, including the cancel request.
        if (response != null) {
            switch (key) {
                case "order_list_key":
                    // Needs a successful HTTP status, the expected success code and a body;
                    // otherwise the HTTP reason phrase from response.message() is reported under
                    // this key.
                    if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                        Gson gson = new Gson();
                        BookingOrderModel mOrderListModel;
                        try {
                            mOrderListModel = gson.fromJson(response.body().toString(), BookingOrderModel.class);
                        } catch (Exception e) {
                            // A body that no longer matches BookingOrderModel ends here with the
                            // response_model_changed text; the return stops the unset model from
                            // being read below.
                            mCommonViewInterface.onFailed("ERROR_MESSAGE", MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                            return;
                        }
                        // Success needs both a true status and non-null data; any other body is a
                        // failure carrying the model's own message under "ERROR_MESSAGE", not the
                        // request key.
                        if (mOrderListModel.getStatus() && mOrderListModel.getData() != null) {
                            mCommonViewInterface.onSuccess(key, mOrderListModel.getData());
                        } else {
                            mCommonViewInterface.onFailed("ERROR_MESSAGE", mOrderListModel.getMessage());
                        }
                    } else {
                        mCommonViewInterface.onFailed(key, response.message());

                    }
                    break;

                case "cancel_order_item":
                    if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {

                        // This try also wraps the status check and the onSuccess and onFailed
                        // calls, so an exception from any of them is reported as
                        // response_model_changed.
                        try {
                            CancelOrderModel mCancelOrderModel = new Gson().fromJson(response.body().toString(), CancelOrderModel.class);
                            if (mCancelOrderModel.getStatus() && mCancelOrderModel.getData() != null) {
                                mCommonViewInterface.onSuccess(key, mCancelOrderModel.getData());
                            } else {
                                mCommonViewInterface.onFailed("ERROR_MESSAGE", mCancelOrderModel.getMessage());
                            }
                        } catch (Exception e) {
                            mCommonViewInterface.onFailed("ERROR_MESSAGE", MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                        }

                    } else {
                        mCommonViewInterface.onFailed(key, response.message());
                    }
                    break;

                // Both list keys share one branch, so the booking list and the upcoming list parse
                // the same BookingOrderModel and report under the key they came with.
                case "_GET_BOOKING_LIST_KEY":
                case "GET_UPCOMING_ORDER_LIST_KEY":
                    if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                        Gson mGson = new Gson();
                        BookingOrderModel mAgentOrderListModel;

                        try {

                            mAgentOrderListModel = mGson.fromJson(response.body().toString(), BookingOrderModel.class);


                        } catch (Exception e) {
                            mCommonViewInterface.onFailed(key, MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                            return;
                        }
                        if (mAgentOrderListModel != null) {
                            if (mAgentOrderListModel.getStatus()) {
                                mCommonViewInterface.onSuccess(key, mAgentOrderListModel.getData());
                            } else {
                                mCommonViewInterface.onFailed(key, mAgentOrderListModel.getMessage());
                            }
                        } else {
                            mCommonViewInterface.onFailed(key, ResourceHandler.getString(R.string.invalid_data));
                        }
                    } else {
                        // A non-success HTTP reply here is reported as success with an empty list,
                        // so the view gets no rows rather than an error.
                        mCommonViewInterface.onSuccess(key,new ArrayList<>());
                    }
                    break;

            }
        } else {
            mCommonViewInterface.onSuccess(key,new ArrayList<>());
        }
    }

    /**
     * For the two list keys, a null throwable falls back to the something_went_wrong text; other
     * keys report e.getMessage() directly.
     */
    @Override
    public void onError(Throwable e, String key) {

        switch (key) {
            case "_GET_BOOKING_LIST_KEY":
            case "GET_UPCOMING_ORDER_LIST_KEY":
                if (e != null) {
                    mCommonViewInterface.onFailed(key, e.getMessage());
                } else {
                    mCommonViewInterface.onFailed(key, ResourceHandler.getString(R.string.something_went_wrong));
                }
                break;
            default:
                mCommonViewInterface.onFailed(key, e.getMessage());
                break;
        }
    }

    /**
     * Clears the stored user data first, whatever the arguments are. Exactly one String argument
     * is passed to Utility.logoutWithBCast; for example, onAuthError(key, "expired") logs out.
     * Anything else, including no arguments, goes to onFailed with the whole array.
     */
    @Override
    public void onAuthError(String key, Object... obj) {

        new SharedPrefClass().clearUserSharedPref();
        if (obj != null && obj.length == 1 && obj[0] instanceof String) {
            new Utility().logoutWithBCast(obj[0].toString());
        } else {
            mCommonViewInterface.onFailed(key, obj);
        }
    }

    /**
     * A null or empty id fails at once with please_check_user_id, before the network check.
     * Otherwise the body is {"orderId": id, "status": "CANCELLED"}, and "cancel_order_item" ties
     * the reply to its case in onResponse.
     */
    @Override
    public void handleCancelOrder(String orderId) {
        if (orderId != null && !orderId.isEmpty()) {
            if (!new ValidationsClass().isNetworkConnected()) {
                mCommonViewInterface.onFailed("cancel_order_item", ResourceHandler.getString(R.string.please_check_internet_connection));
            } else {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("orderId", orderId);
                jsonObject.addProperty("status", "CANCELLED");
                new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callCancelOrderAPI(new SharedPrefClass().getToken(), jsonObject), "cancel_order_item");
            }

        } else {
            mCommonViewInterface.onFailed("cancel_order_item", ResourceHandler.getString(R.string.please_check_user_id));
        }
    }

    /**
     * Sends the fixed comma-separated status list and then the caller's status to
     * callGetAgentOrderListApi. The caller's key is used as given, and a reply is acted on only if
     * that key matches one of onResponse's case labels.
     */
    @Override
    public void handleGetOrderList(int skip, int limit, String status, String key) {
        if (!new ValidationsClass().isNetworkConnected()) {
            mCommonViewInterface.onFailed(key, ResourceHandler.getString(R.string.please_check_internet_connection));
        } else {

            new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callGetAgentOrderListApi(new SharedPrefClass().getToken(), String.valueOf(skip), String.valueOf(limit), "CANCELLED,COMPLETED,WASHING,WASHED,READY FOR DELIVERY,LINEN REACHED TO SHOP", status), key);
        }

    }

    /**
     * Same request with a different fixed status list. The reply always comes back under
     * "GET_UPCOMING_ORDER_LIST_KEY", whatever key was passed, though offline failures use the
     * passed key.
     */
    @Override
    public void handleGetUpcomingOrderList(int skip, int limit, String status, String key) {
        if (!new ValidationsClass().isNetworkConnected()) {
            mCommonViewInterface.onFailed(key, ResourceHandler.getString(R.string.please_check_internet_connection));
        } else {

            new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callGetAgentOrderListApi(new SharedPrefClass().getToken(), String.valueOf(skip), String.valueOf(limit), "ACCEPTED,REACHED TO PICKUP LINEN,LINEN PICKED UP,OUT FOR DELIVERY,REACHED TO DELIVER LINEN ,READY FOR DELIVERY", status), "GET_UPCOMING_ORDER_LIST_KEY");
        }
    }
}
