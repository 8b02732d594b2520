/*
 * Runs the logout request for the home screen and turns each API callback into a success or
 * failure call on the view it was built with. logout checks connectivity, then sends the device
 * UUID and the stored token under the key "logout_api_key". It passes itself as the callback, so
 * the answer comes back through onResponse, onError or onAuthError. Stored user data is cleared on
 * every logout response, whether or not the server message was usable, and on auth errors.
 */
package com.dorvito.fanclaundry.ui.home.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Response;

public class HomeActivityPresenter implements HomeActivityInterface, ApiResponse<JsonObject> {

    private CommonViewInterface mCommonViewInterface;

    public HomeActivityPresenter(CommonViewInterface mCommonViewInterface) {
        this.mCommonViewInterface = mCommonViewInterface;
    }

    @Override
    public void onResponse(Response<JsonObject> response, String key) {
        // Only the logout key is handled; responses under any other key are dropped without
        // telling the view.
        if (key.equals("logout_api_key")) {
            BaseModel baseModel = new Gson().fromJson(response.body(), BaseModel.class);
            if (baseModel != null && !baseModel.getMessage().isEmpty()) {
                new SharedPrefClass().clearUserSharedPref();
                mCommonViewInterface.onSuccess(key,baseModel.getMessage());
            } else {
                // The local session is cleared even when the body can't be read, so the user ends
                // up logged out locally either way.
                new SharedPrefClass().clearUserSharedPref();
                mCommonViewInterface.onFailed(key,ResourceHandler.getString(R.string.invalid_data));
            }
        }
    }

    @Override
    public void onError(Throwable error, String key) {
        mCommonViewInterface.onFailed(key,error.getMessage());
    }

    @Override
    public void onAuthError(String key, Object... object) {
        new SharedPrefClass().clearUserSharedPref();
        // A single String argument is taken as the server message and handed to logoutWithBCast.
        // Any other shape is forwarded as the varargs array itself, so its first element is the
        // text the view shows.
        if (object != null && object.length == 1 && object[0] instanceof String) {
            new Utility().logoutWithBCast(object[0].toString());
        } else {
            mCommonViewInterface.onFailed(key,object);
        }
    }

    @Override
    public void logout() {
        if (new ValidationsClass().isNetworkConnected()) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("deviceId", MyApplication.getApplication().getDeviceUuid());
            new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callLogoutApi(new SharedPrefClass().getToken(), jsonObject), "logout_api_key");
        } else {
            // Without a network no request is made and nothing is cleared; the view gets the
            // failure under the same key.
            mCommonViewInterface.onFailed("logout_api_key",ResourceHandler.getString(R.string.please_check_internet_connection));
        }
    }
}
