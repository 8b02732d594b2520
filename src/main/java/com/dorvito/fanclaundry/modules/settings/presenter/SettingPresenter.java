/*
 * Runs the settings screen's network calls and turns each reply into onSuccess or onFailed calls
 * on the view it was built with. Each public request method checks connectivity first. When
 * offline, it reports the internet_check string under its tag and does not call the server.
 * Otherwise it hands a Retrofit call and a tag to ApiService, with this object as the callback.
 * Replies come back through onResponse, onError or onAuthError, where the tag string picks the
 * handler, so the tags used when sending must match those switch cases.
 */
package com.dorvito.fanclaundry.modules.settings.presenter;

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
import com.dorvito.fanclaundry.modules.settings.model.NotificationModel;
import com.dorvito.fanclaundry.modules.settings.model.SettingModel;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Response;

public class SettingPresenter implements ApiResponse<JsonObject>{
    private CommonViewInterface commonViewInterface;
    /**
     * Set when a reply is null, or has a code that is neither success nor unauthorized/blocked, so
     * the generic error report at the end of a handler runs; each handler clears it first, so no
     * value carries over from an earlier reply.
     */
    private boolean isError = false;

    /**
     * Constructor of the class
     * @param view object of interface CommonViewInterface
     */
    public SettingPresenter(CommonViewInterface view) {
        this.commonViewInterface = view;

    }

    /**
     * Asks the server for this device's notification setting, keyed by the application's device
     * UUID and the stored token; the reply is handled by handleGetNotificationRespose.
     */
    public void getNotificationStatus() {
        ValidationsClass validationsClass=new ValidationsClass();
        if (validationsClass.isNetworkConnected()) {
            new ApiService<JsonObject>().get(this,
                    ApiClient.getApiInterface().callNotificationStatusApi(MyApplication.getApplication().getDeviceUuid(), new SharedPrefClass().getToken()), "get_notification_key");
        } else {
            commonViewInterface.onFailed("get_notification_key", MyApplication.getApplication().getString(R.string.internet_check));   //Internet not working
        }
    }

    public void updateNotificationStatus(boolean status)
    {
        ValidationsClass validationsClass=new ValidationsClass();
        if (validationsClass.isNetworkConnected()) {
            // The body holds deviceId set to the device UUID and isNotificationEnable set to the
            // wanted value, e.g. true when the user turns the switch on; the reply carries the
            // server's resulting value back under update_notification_key.
            JsonObject notificationJson = new JsonObject();
            notificationJson.addProperty("deviceId", MyApplication.getApplication().getDeviceUuid());
            notificationJson.addProperty("isNotificationEnable", status);
            new ApiService<JsonObject>().get(this,
                    ApiClient.getApiInterface().callUpdateNotificationApi(new SharedPrefClass().getToken(),notificationJson), "update_notification_key");
        } else {
            commonViewInterface.onFailed("update_notification_key", MyApplication.getApplication().getString(R.string.internet_check));   //Internet not working
        }
    }

    public void getContactDetails() {
        ValidationsClass validationsClass=new ValidationsClass();
        if (validationsClass.isNetworkConnected()) {
            new ApiService<JsonObject>().get(this,
                    ApiClient.getApiInterface().callSettingAPI(new SharedPrefClass().getToken()), "legal");
        } else {
            // This offline report passes a second payload element, ERROR_MESSAGE, after the
            // message; a view that reads only the first element shows just the message.
            commonViewInterface.onFailed("legal", MyApplication.getApplication().getString(R.string.internet_check), "ERROR_MESSAGE");   //Internet not working
        }
    }

    /**
     * Uses the same settings endpoint and the same legal tag as getContactDetails, so both replies
     * go through handleLegalResponse and reach the view the same way.
     */
    public void getDocumentDetails() {
        ValidationsClass validationsClass=new ValidationsClass();
        if (validationsClass.isNetworkConnected()) {
            new ApiService<JsonObject>().get(this,
                    ApiClient.getApiInterface().callSettingAPI(new SharedPrefClass().getToken()), "legal");
        } else {
            commonViewInterface.onFailed("legal", MyApplication.getApplication().getString(R.string.internet_check));   //Internet not working
        }
    }

    @Override
    public void onResponse(Response<JsonObject> response, String Tag) {
        // A tag not listed here gets no handler, so such a reply produces no view callback at all.
        switch (Tag) {
            case "legal":
                handleLegalResponse(response,Tag);
                break;
            case "get_notification_key":
                handleGetNotificationRespose(response,Tag);
                break;
            case "update_notification_key":
                handleUpdateNotificationRespose(response,Tag);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: a successful reply whose code equals API_SUCCESS_CODE and that has a
     * body is parsed; an unauthorized or blocked code is reported with ApiResponseErrorHandling's
     * message; any other code, or a null response, sets isError and falls to the report at the
     * end.
     */
    private void handleUpdateNotificationRespose(Response<JsonObject> response, String tag) {
        isError = false;
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                try {
                    // The body is turned back into a string and parsed; a parse error, or any
                    // exception thrown while the view is called inside this try, ends in the
                    // response_model_changed message.
                    NotificationModel model = new Gson().fromJson(response.body().toString(), NotificationModel.class);
                    // Success needs both the server's status flag and a non-null data block;
                    // otherwise the server's own message is forwarded, e.g. status false with a
                    // message text gives onFailed with that text.
                    if (model.getStatus() && model.getData()!=null) {
                        commonViewInterface.onSuccess(tag, model.getData());
                    }else {
                        commonViewInterface.onFailed(tag, model.getMessage());
                    }
                } catch (Exception e) {
                    commonViewInterface.onFailed(tag, MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                commonViewInterface.onFailed(tag, new ApiResponseErrorHandling().getErrorMessage(response));
            } else {
                isError = true;
            }
        } else {
            isError = true;
        }

        if (isError) {
            commonViewInterface.onFailed(tag, new ApiResponseErrorHandling().getErrorMessage(response));
        }
    }

    /**
     * Same flow as the update handler, for the status request; on success the view receives the
     * NotificationModel data it uses to set the switch.
     */
    private void handleGetNotificationRespose(Response<JsonObject> response, String tag) {
        isError = false;
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                try {
                    NotificationModel model = new Gson().fromJson(response.body().toString(), NotificationModel.class);
                    if (model.getStatus() && model.getData()!=null) {
                        commonViewInterface.onSuccess(tag, model.getData());
                    }else {
                        commonViewInterface.onFailed(tag, model.getMessage());
                    }
                } catch (Exception e) {
                    commonViewInterface.onFailed(tag, MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                commonViewInterface.onFailed(tag, new ApiResponseErrorHandling().getErrorMessage(response));
            } else {
                isError = true;
            }
        } else {
            isError = true;
        }

        if (isError) {
            commonViewInterface.onFailed(tag, new ApiResponseErrorHandling().getErrorMessage(response));
        }
    }

    /**
     * Parses straight from the JsonObject into SettingModel; only the parse is inside the try, and
     * the early returns stop a parse failure or a success from also reaching the failure call
     * below.
     */
    private void handleLegalResponse(Response<JsonObject> response, String tag) {

            isError = false;
            if (response != null) {
                if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                    SettingModel model;
                    try {
                        model = new Gson().fromJson(response.body(), SettingModel.class);
                    } catch (Exception e) {
                        commonViewInterface.onFailed(tag, MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                        return;
                    }
                    if (model.getStatus() && model.getData()!=null) {
                        commonViewInterface.onSuccess(tag, model.getData());
                        return;
                    }
                    // Reached when the status flag is false or data is null; the server message is
                    // passed to the view.
                    commonViewInterface.onFailed(tag, model.getMessage());
                } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                    commonViewInterface.onFailed(tag, new ApiResponseErrorHandling().getErrorMessage(response));
                } else {
                    isError = true;
                }
            } else {
                isError = true;
            }

            if (isError) {
                commonViewInterface.onFailed(tag, new ApiResponseErrorHandling().getErrorMessage(response));
            }

    }

    @Override
    public void onError(Throwable t, String Tag) {
        // Transport failures for the three known tags forward the throwable's message, which can
        // be null; failures under other tags are dropped.
        switch (Tag) {
            case "legal":
            case "get_notification_key":
            case "update_notification_key":
                commonViewInterface.onFailed(Tag, t.getMessage());
                break;
            default:
                break;
        }
    }

    /**
     * handler for auth error
     *
     * @param Tag    from  Api call as identifier
     * @param object any custom message or object
     */
    @Override
    public void onAuthError(String Tag, Object... object) {
        // Stored user data is cleared first, whatever the payload holds.
        new SharedPrefClass().clearUserSharedPref();
        // Only a payload of exactly one String leads to logout with that string; any other
        // payload, null or several elements included, goes to the view's onFailed as the varargs
        // array itself.
        if (object == null || object.length != 1 || !(object[0] instanceof String)) {
            commonViewInterface.onFailed(Tag, object);
            return;
        }
        Utility utility = new Utility();
        utility.logoutWithBCast(object[0].toString());
    }
}
