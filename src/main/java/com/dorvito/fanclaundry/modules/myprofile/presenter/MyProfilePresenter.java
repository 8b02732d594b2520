/*
 * Fetches the signed-in user's profile with the stored token, caches a good reply in shared
 * preferences and reports the result to the profile view. getProfileData starts the request under
 * the fixed tag user_profile_key. The callbacks act only on that tag, so any other tag produces no
 * view call. Every failure is reported through loginFailed with the type ERROR_MESSAGE, and
 * success through loginSuccess with the parsed response.
 */
package com.dorvito.fanclaundry.modules.myprofile.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.myprofile.model.MyProfileResponse;
import com.dorvito.fanclaundry.modules.myprofile.view.MyProfileViewInterface;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Response;

public class MyProfilePresenter implements ApiResponse<JsonObject> {
    /**
     * View that is notified of every result, using its loginSuccess and loginFailed methods.
     */
    private MyProfileViewInterface myProfileViewInterface;

    public MyProfilePresenter(MyProfileViewInterface myProfileViewInterface) {
        this.myProfileViewInterface = myProfileViewInterface;
    }

    /*----------------------------------for user details-------------------*/
    public void getProfileData() {
        // With no network, the failure is reported at once under user_profile_key, and no request
        // is made.
        if (!new ValidationsClass().isNetworkConnected()) {
            myProfileViewInterface.loginFailed("ERROR_MESSAGE", MyApplication.getApplication().getString(R.string.internet_check), "user_profile_key");
            return;
        }
        new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callGetUserProfile(new SharedPrefClass().getToken()), "user_profile_key");
    }

    @Override
    public void onResponse(Response<JsonObject> body, String tag) {
        switch (tag) {
            case "user_profile_key":
                // hasError starts true and is cleared only by the success path or the
                // unauthorized/blocked branch. Any other outcome, including a null response, a
                // false status or missing data, ends in the single generic report below.
                boolean hasError = true;
                if (body != null) {
                    if (body.isSuccessful() && body.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && body.body() != null) {
                        MyProfileResponse myProfileResponse = null;
                        try {
                            // The body is reparsed from its JSON text. If that throws, the
                            // exception message is reported and the method returns, so no second
                            // failure follows.
                            myProfileResponse = new Gson().fromJson(body.body().toString(), MyProfileResponse.class);
                        } catch (Exception e) {
                            myProfileViewInterface.loginFailed("ERROR_MESSAGE", e.getMessage(), tag);
                            return;
                        }
                        if (myProfileResponse != null) {
                            // Only a true status with data counts as success; anything else gets
                            // the generic error below.
                            if (myProfileResponse.getStatus()) {
                                if (myProfileResponse.getData() != null) {
                                    hasError = false;
                                    // The full response is stored under SHARED_PREF_V1 and
                                    // USER_DETAILS before the view is told, so the cache already
                                    // holds the new profile when loginSuccess runs.
                                    new SharedPrefClass().putObject(MyApplication.getApplication(), "SHARED_PREF_V1", "USER_DETAILS", myProfileResponse);
                                    myProfileViewInterface.loginSuccess(tag, myProfileResponse);
                                }
                            }
                        }
                    } else if (body.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE||body.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                        // Unauthorized and blocked codes get their own report and clear hasError,
                        // so the view hears only one failure.
                        myProfileViewInterface.loginFailed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(body), tag);
                        hasError = false;
                    }
                }
                if (hasError) {
                    myProfileViewInterface.loginFailed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(body), tag);
                }
                break;
        }
    }

    @Override
    public void onError(Throwable t, String tag) {
        switch (tag) {
            case "user_profile_key":
                // A null throwable is handled here and gets the generic something_went_wrong
                // message.
                if (t != null && t.getMessage() != null && !t.getMessage().isEmpty()) {
                    myProfileViewInterface.loginFailed("ERROR_MESSAGE", t.getMessage(), tag);
                } else {
                    myProfileViewInterface.loginFailed("ERROR_MESSAGE",MyApplication.getApplication().getResources().getString(R.string.something_went_wrong), tag);
                }
                break;
        }
    }

    @Override
    public void onAuthError(String tag, Object... body) {
        // The stored user data is cleared first. A lone String argument is passed to
        // logoutWithBCast, and anything else reports the generic error through loginFailed.
        new SharedPrefClass().clearUserSharedPref();
        if (body != null && body.length == 1 && body[0] instanceof String) {
            new Utility().logoutWithBCast(body[0].toString());
        } else {
            myProfileViewInterface.loginFailed("ERROR_MESSAGE", ResourceHandler.getString(R.string.something_went_wrong), tag);
        }
    }
}
