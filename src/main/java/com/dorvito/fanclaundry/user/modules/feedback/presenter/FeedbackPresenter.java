/*
 * Serves the feedback screen with two requests: fetching feedback already given for a booking, and
 * submitting a new review. Each entry point checks its inputs and network state and reports the
 * first problem through onFailed without sending a request; otherwise it sends the call with the
 * stored token. Replies come back through onResponse, onError or onAuthError. onResponse parses
 * the already-feedback reply as FeedbackModel and any other key as BaseModel, and ends in one
 * onSuccess or onFailed call. An authorisation error always clears the stored user data first.
 */
package com.dorvito.fanclaundry.user.modules.feedback.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.feedback.model.FeedbackModel;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Response;

/**
 * Validates input, calls the feedback APIs and reports through CommonViewInterface. The name given
 * to ApiService returns as key in onResponse and selects how the body is parsed.
 */
public class FeedbackPresenter implements FeedbackViewInterface, ApiResponse<JsonObject> {

    private CommonViewInterface mCommonViewInterface;


    public FeedbackPresenter(CommonViewInterface commonViewInterface) {
        this.mCommonViewInterface = commonViewInterface;

    }

    @Override
    public void getFeedBackDetails(String bookingId) {
        // The network is checked before the booking id here, while handleFeedback checks its
        // inputs first.
        if (!new ValidationsClass().isNetworkConnected()) {
            mCommonViewInterface.onFailed("Validation_error", ResourceHandler.getString(R.string.please_check_internet_connection));
        } else if (bookingId == null || bookingId.isEmpty()) {
            mCommonViewInterface.onFailed("Validation_error", ResourceHandler.getString(R.string.please_check_booking_id));

        } else {
            new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callAlreadyFeedback(new SharedPrefClass().getToken(), bookingId), "GET_ALREADY_FEEDBACK");
        }
    }

    @Override
    public void onResponse(Response<JsonObject> response, String key) {

        String message = "";
        if (response.body() != null) {
            BaseModel baseModel = null;
            FeedbackModel model = null;
            if ("GET_ALREADY_FEEDBACK".equals(key)) {
                try {
                    // A body that does not fit the model reports the error handler's message and
                    // returns, so the shared onFailed at the end does not fire a second time.
                    model = new Gson().fromJson(response.body(), FeedbackModel.class);
                } catch (Exception ex) {
                    message = new ApiResponseErrorHandling().getErrorMessage(response);
                    mCommonViewInterface.onFailed(key, message);
                    return;
                }
                if (model != null) {
                    // On success the view receives the feedback data, not the message.
                    if (model.getStatus()) {
                        mCommonViewInterface.onSuccess(key, model.getData());
                        return;
                    } else {
                        message = model.getMessage();
                    }
                } else {
                    message = ResourceHandler.getString(R.string.invalid_response);
                }
            } else {
                try {
                    // Any other key, such as feedback_key from handleFeedback, needs only the
                    // common status and message.
                    baseModel = new Gson().fromJson(response.body(), BaseModel.class);
                } catch (Exception ex) {
                    message = new ApiResponseErrorHandling().getErrorMessage(response);
                    mCommonViewInterface.onFailed(key, message);
                    return;
                }
                if (baseModel != null) {
                    if (baseModel.getStatus()) {
                        // A successful submit passes the server's message to the view as its
                        // result.
                        mCommonViewInterface.onSuccess(key, baseModel.getMessage());
                        return;
                    } else {
                        message = baseModel.getMessage();
                    }
                } else {
                    message = ResourceHandler.getString(R.string.invalid_response);
                }
            }

        } else {
            // A missing body, as with an error status, takes its message from the error handler.
            message = new ApiResponseErrorHandling().getErrorMessage(response);
        }
        mCommonViewInterface.onFailed(key, message);
    }

    @Override
    public void onError(Throwable e, String apiName) {
        // Network or conversion failures use the fixed ERROR_MESSAGE key and pass the API name as
        // an extra argument.
        mCommonViewInterface.onFailed("ERROR_MESSAGE", e.getMessage(), apiName);
    }

    @Override
    public void onAuthError(String key, Object... message) {
        new SharedPrefClass().clearUserSharedPref();
        // A single string message triggers the logout broadcast with that message; any other shape
        // goes to the view as a failure.
        if (message != null && message.length == 1 && (message[0] instanceof String)) {
            new Utility().logoutWithBCast(message[0].toString());
        } else {
            mCommonViewInterface.onFailed(key, message);
        }
    }


    @Override
    public void handleFeedback(String uid, String bookingID, String feedback, int rating) {
        // Checks run in the order user id, booking id, text, rating, network. Only the first
        // failure is reported, and all of them use feedback_key.
        if (uid == null || uid.isEmpty()) {
            mCommonViewInterface.onFailed("feedback_key", ResourceHandler.getString(R.string.please_check_user_id));
        } else if (bookingID == null || bookingID.isEmpty()) {
            mCommonViewInterface.onFailed("feedback_key", ResourceHandler.getString(R.string.please_check_booking_id));
        } else if (feedback == null || feedback.isEmpty()) {
            mCommonViewInterface.onFailed("feedback_key", ResourceHandler.getString(R.string.please_enter_feedback));
        } else if (rating <= 0) {

            mCommonViewInterface.onFailed("feedback_key", ResourceHandler.getString(R.string.please_enter_rating));
        } else if (!new ValidationsClass().isNetworkConnected()) {

            mCommonViewInterface.onFailed("feedback_key", ResourceHandler.getString(R.string.please_check_internet_connection));
        } else {
            // Example body for a rating of 4:
            // {"type":"USER","userId":uid,"bookingId":id,"body":text,"rating":{"given":"4"}}. The
            // rating is sent as a string.
            JsonObject feedbackObj = new JsonObject();
            feedbackObj.addProperty("type", "USER");
            feedbackObj.addProperty("userId", uid);
            feedbackObj.addProperty("bookingId", bookingID);
            feedbackObj.addProperty("body", feedback);
            JsonObject ratingObj = new JsonObject();
            ratingObj.addProperty("given", String.valueOf(rating));
            feedbackObj.add("rating", ratingObj);
            System.out.println("ssd" + uid + bookingID + feedback + rating);
            new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callUserFeedback(new SharedPrefClass().getToken(), feedbackObj), "feedback_key");
        }
    }

}
