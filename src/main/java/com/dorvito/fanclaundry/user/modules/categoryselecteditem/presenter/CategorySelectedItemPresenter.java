/*
 * Requests one page of a category's products and turns the reply into a single view callback.
 * callCategoryProducts checks the network, then hands the request to ApiService with a fixed key;
 * without a connection it reports an internet-check message as a validation error. Replies come
 * back through the ApiResponse callbacks, and only ones carrying that key are handled. A
 * successful reply is parsed with Gson into CategorySelectedItemModel and its Data goes to
 * onApiSuccess; other outcomes end in onApiFailed. An auth error clears the stored user data
 * before anything is reported.
 */
package com.dorvito.fanclaundry.user.modules.categoryselecteditem.presenter;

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
import com.dorvito.fanclaundry.user.modules.categoryselecteditem.model.CategorySelectedItemModel;
import com.dorvito.fanclaundry.user.modules.categoryselecteditem.view.CategorySelectedItemViewInterface;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Response;

public class CategorySelectedItemPresenter implements ApiResponse<JsonObject> {
    private CategorySelectedItemViewInterface mCategorySelectedItemViewInterface;
    private Context mContext;
    private SharedPrefClass mSharedPrefClass;
    private ValidationsClass mValidationsClass;

    public CategorySelectedItemPresenter(CategorySelectedItemViewInterface categorySelectedItemViewInterface, Context context) {
        mCategorySelectedItemViewInterface = categorySelectedItemViewInterface;
        mContext = context;
        mValidationsClass = new ValidationsClass();
        mSharedPrefClass = new SharedPrefClass();
    }

    /**
     * Page and limit travel as strings, and the token is read fresh on every call. The result
     * arrives later through onResponse or onError, matched by the key given here.
     */
    public void callCategoryProducts(String categoryId, String page, String limit,String filter) {
        if (mValidationsClass.isNetworkConnected()) {
            new ApiService<JsonObject>().get(this,
                    ApiClient.getApiInterface().callCategoryProductsAPI(new SharedPrefClass().getToken(), categoryId, page, limit, filter),
                    "category_selected_item_api_key");
        }else {
            // The view receives "message" as the key and the internet-check string as the text.
            mCategorySelectedItemViewInterface.onValidationError("message",MyApplication.getApplication().getResources().getString(R.string.internet_check));
        }
    }


    /* API RESPONSE */


    @Override
    public void onResponse(Response<JsonObject> response, String apiKey) {
        // Replies with any other key are ignored, so this presenter reacts only to its own
        // request.
        if ("category_selected_item_api_key".equals(apiKey)) {
            handleCategorySelectedItemApiResponse(response, apiKey);
        }
    }

    @Override
    public void onError(Throwable e, String apiKey) {
        if ("category_selected_item_api_key".equals(apiKey)) {
            // The exception's own message is shown when it has text; otherwise the generic
            // something-went-wrong string is used.
            if (e != null && e.getMessage() != null && !e.getMessage().isEmpty())
                mCategorySelectedItemViewInterface.onApiFailed(e.getMessage(), apiKey);
            else
                mCategorySelectedItemViewInterface.onApiFailed(MyApplication.getApplication().getResources().getString(R.string.something_went_wrong), apiKey);
        }
    }

    @Override
    public void onAuthError(String message, Object... optionalParams) {
        // Stored user data is cleared first. Exactly one String parameter triggers the logout
        // broadcast with that value; any other shape reports a generic failure and passes the auth
        // message in the apiKey slot.
        new SharedPrefClass().clearUserSharedPref();
        if (optionalParams != null && optionalParams.length == 1 && optionalParams[0] instanceof String) {
            new Utility().logoutWithBCast(optionalParams[0].toString());
        } else {
            mCategorySelectedItemViewInterface.onApiFailed(ResourceHandler.getString(R.string.something_went_wrong), message);
        }
    }

 /* API RESPONSE */


    private void handleCategorySelectedItemApiResponse(Response<JsonObject> response, String apiKey) {
        // Tracks whether a branch has already reported. Anything left unhandled, including a null
        // response, falls through to the generic error report at the end.
        boolean isRemaining = true;
        if (response != null) {
            // All three conditions must hold: Retrofit success, a code equal to API_SUCCESS_CODE,
            // and a non-null body.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                CategorySelectedItemModel categorySelectedItemModel;
                try {
                    // The body is turned back into a JSON string and parsed again. A parse failure
                    // reports response_model_changed prefixed with the key, then returns so the
                    // check at the end is skipped.
                    categorySelectedItemModel = new Gson().fromJson(response.body().toString(), CategorySelectedItemModel.class);
                } catch (Exception e) {
                    mCategorySelectedItemViewInterface.onApiFailed(apiKey + " " + MyApplication.getApplication().getResources().getString(R.string.response_model_changed), apiKey);
                    return;
                }
                if (categorySelectedItemModel != null) {
                    // Success needs both a true status and non-null data; otherwise the server's
                    // message is passed on as a failure.
                    if (categorySelectedItemModel.getStatus() && categorySelectedItemModel.getData() != null) {
                        mCategorySelectedItemViewInterface.onApiSuccess(categorySelectedItemModel.getMessage(), apiKey, categorySelectedItemModel.getData());
                    } else {
                        mCategorySelectedItemViewInterface.onApiFailed(categorySelectedItemModel.getMessage(), apiKey);
                    }
                } else {
                    mCategorySelectedItemViewInterface.onApiFailed(categorySelectedItemModel.getMessage(), apiKey);
                }
                isRemaining = false;
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                mCategorySelectedItemViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
                isRemaining = false;
            }
        }
        // Reached for a null response and for any non-success code other than the two above.
        if (isRemaining) {
            mCategorySelectedItemViewInterface.onApiFailed(new ApiResponseErrorHandling().getErrorMessage(response), apiKey);
        }
    }


}
