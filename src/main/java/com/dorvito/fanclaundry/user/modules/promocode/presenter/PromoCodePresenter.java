/*
 * Fetches the promo-code list from the server for a view and turns each outcome into onSuccess or
 * onFailed calls on the CommonViewInterface given to the constructor. getPromoCodeApi checks
 * connectivity, then hands the request to ApiService under the tag "promo_code_key". ApiService
 * answers through onResponse, onError or onAuthError, the ApiResponse callbacks this class
 * implements. onResponse picks a parser by tag, and each parser maps the body with Gson and
 * chooses success or failure from the HTTP code and the parsed status. The isError field is shared
 * by both parsers and decides whether a generic failure is reported after the checks.
 */
package com.dorvito.fanclaundry.user.modules.promocode.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.promocode.model.PromoCodeDataBeans;
import com.dorvito.fanclaundry.user.modules.summary.view.model.VerifyPromoCodeModel;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import retrofit2.Response;

public class PromoCodePresenter implements ApiResponse<JsonObject>, PromoCodeInterFace {
    /**
     * The view that receives every result; params[0] carries the data list on success and the
     * message on failure.
     */
    private CommonViewInterface mCommonViewInterface;
    /**
     * Set by either parser when the response is null or its code is neither success nor
     * unauthorized/blocked; it triggers the final onFailed call.
     */
    private boolean isError = false;

    //promo code presenter class constructor
    public PromoCodePresenter(CommonViewInterface commonViewInterface) {

        mCommonViewInterface = commonViewInterface;

    }

    /**
     * Api call for getting the promo code list.
     */
    @Override
    public void getPromoCodeApi(String search, String page, String limit) {

        // Without a connection no request is made and the internet_check message goes straight to
        // the view as params[0].
        if (new ValidationsClass().isNetworkConnected()) {
            // The token comes from shared preferences, and the arguments go in the order page,
            // limit, search, which differs from this method's own parameter order.
            new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callGetPromoApi(
                    new SharedPrefClass().getToken(),
                    page,
                    limit,
                    search
            ), "promo_code_key");
        } else {
            mCommonViewInterface.onFailed("ERROR_MESSAGE", MyApplication.getApplication().getString(R.string.internet_check), "get_notification_key");

        }
    }

    /**
     * method will get called when api response successful.
     *
     * @param response
     * @param tag
     */
    @Override
    public void onResponse(Response<JsonObject> response, String tag) {
        // A tag with no case here is ignored, so the view gets no callback for it.
        switch (tag) {
            case "promo_code_key":
                getPromoCodeResponse(response, tag);
                break;
            case "verify_promo_code_key":
                getVerifyPromoCodeResponse(response, tag);
                break;
        }
    }

    private void getVerifyPromoCodeResponse(Response<JsonObject> response, String tag) {
        if (null != response) {
            // Success needs all three: isSuccessful, a code equal to API_SUCCESS_CODE, and a
            // non-null body; any other 2xx code falls through to the branches below.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                try {

                    VerifyPromoCodeModel promoCodeData = new Gson().fromJson(response.body().toString(), VerifyPromoCodeModel.class);
                    // The server's status flag must be true and data present; otherwise the
                    // server's own message is passed to the view, without the tag.
                    if (promoCodeData.getStatus() && promoCodeData.getData()!= null) {
                        mCommonViewInterface.onSuccess(tag, promoCodeData.getData());
                    } else {
                        mCommonViewInterface.onFailed("ERROR_MESSAGE", promoCodeData.getMessage());
                    }
                } catch (Exception e) {

                    // Any exception while mapping or reading the model yields the
                    // response_model_changed message instead of a crash.
                    mCommonViewInterface.onFailed("ERROR_MESSAGE", MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {

                // Unauthorized and blocked codes get their message from ApiResponseErrorHandling
                // and pass the tag along.
                mCommonViewInterface.onFailed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(response), tag);
            } else {
                isError = true;

            }
        } else {
            isError = true;

        }
        // Runs after the branches above, so a null response or an unexpected code ends here with a
        // message from ApiResponseErrorHandling.
        if (isError) {

            mCommonViewInterface.onFailed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(response), tag);
        }

    }

    /**
     * Same flow as the verify parser, but maps to PromoCodeDataBeans; the data list is sent as
     * params[0], which the fragment casts to List<PromoCodeDataBeans.Datum>.
     */
    private void getPromoCodeResponse(Response<JsonObject> response, String tag) {
        if (null != response) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                try {

                    PromoCodeDataBeans promoCodeData = new Gson().fromJson(response.body().toString(), PromoCodeDataBeans.class);
                    if (promoCodeData.getStatus() && promoCodeData.getData() != null) {
                        mCommonViewInterface.onSuccess(tag, promoCodeData.getData());
                    } else {
                        mCommonViewInterface.onFailed("ERROR_MESSAGE", promoCodeData.getMessage());
                    }
                } catch (Exception e) {

                    mCommonViewInterface.onFailed("ERROR_MESSAGE", MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {

                mCommonViewInterface.onFailed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(response), tag);

            } else {
                isError = true;

            }
        } else {
            isError = true;

        }
        if (isError) {

            mCommonViewInterface.onFailed("ERROR_MESSAGE", new ApiResponseErrorHandling().getErrorMessage(response), tag);
        }

    }

    /**
     * On network error occures.
     *
     * @param t
     * @param tag
     */
    @Override
    public void onError(Throwable t, String tag) {
        // The throwable's message is shown only when it is non-empty; a null throwable or a blank
        // message falls back to something_went_wrong.
        if (t != null && t.getMessage() != null && !t.getMessage().isEmpty()) {
            mCommonViewInterface.onFailed("ERROR_MESSAGE", t.getMessage(), tag);
        } else {
            mCommonViewInterface.onFailed("ERROR_MESSAGE", MyApplication.getApplication().getResources().getString(R.string.something_went_wrong), tag);
        }
    }

    /**
     * Auth error occurred.
     *
     * @param tag
     * @param params
     */
    @Override
    public void onAuthError(String tag, Object... params) {
        // User preferences are cleared before deciding how to report, so both branches leave the
        // user signed out locally.
        new SharedPrefClass().clearUserSharedPref();
        // Exactly one String param is treated as a logout message and broadcast; any other shape
        // is forwarded to the view with the tag as the first argument.
        if (params != null && params.length == 1 && params[0] instanceof String) {

            new Utility().logoutWithBCast(((String) params[0]));
        } else {
            mCommonViewInterface.onFailed(tag, params);
        }
    }

}
