/*
 * Validates the card holder, number and expiry entered by the user, then posts the card and
 * reports the outcome through a CommonViewInterface. addCardData reports local failures with the
 * flag "Validation_error". Once the input passes, it builds a JSON body and hands it to ApiService
 * with this presenter as callback and the flag "add_card_key". ApiService then calls onResponse,
 * onError or onAuthError. These report to the view through onSuccess or onFailed, except an auth
 * error carrying a single message, which logs out.
 */
package com.dorvito.fanclaundry.user.modules.addcarddetails.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.apirequest.ApiClient;
import com.dorvito.fanclaundry.apirequest.ApiResponse;
import com.dorvito.fanclaundry.apirequest.ApiResponseErrorHandling;
import com.dorvito.fanclaundry.apirequest.ApiService;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.utils.CalculatorsAndFormaters;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import java.util.Calendar;

import retrofit2.Response;

public class AddCardPresenter implements ApiResponse<JsonObject> {

    private CommonViewInterface mCommonViewInterface;

    public AddCardPresenter(CommonViewInterface mCommonViewInterface) {
        this.mCommonViewInterface = mCommonViewInterface;
    }


    @Override
    public void onResponse(Response<JsonObject> response, String flag) {
        boolean isError = true;
        if (response != null) {
            // Success here requires API_POST_SUCCESS_CODE rather than the plain success code, plus
            // a 2xx status and a body.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_POST_SUCCESS_CODE && response.body() != null) {
                BaseModel mModel;
                try {
                    mModel = new Gson().fromJson(response.body().toString(), BaseModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    mCommonViewInterface.onFailed(flag, flag + MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                    // Returning here skips the isError fallback, so the view gets only the parse
                    // message.
                    return;
                }

                if (mModel != null) {

                        // A present server message counts as success; no status field is checked.
                        if (mModel.getMessage() != null) {
                            mCommonViewInterface.onSuccess(flag, mModel.getMessage());
                        } else {
                            mCommonViewInterface.onFailed(flag, mModel.getMessage());
                        }

                    isError = false;
                }
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                mCommonViewInterface.onFailed(flag, new ApiResponseErrorHandling().getErrorMessage(response));
                isError = false;
            }
        }
        // Reached with isError true when the body or parsed model is null, or when the code is a
        // failure other than unauthorized or blocked.
        if (isError)
            mCommonViewInterface.onFailed(flag, new ApiResponseErrorHandling().getErrorMessage(response));


    }

    @Override
    public void onError(Throwable t, String flag) {
        // Uses the throwable's message when it is non-empty, and the generic text otherwise.
        if (t != null && t.getMessage() != null && !t.getMessage().isEmpty())
            mCommonViewInterface.onFailed(flag, t.getMessage());
        else
            mCommonViewInterface.onFailed(flag, MyApplication.getApplication().getResources().getString(R.string.something_went_wrong));
    }

    @Override
    public void onAuthError(String flag, Object... objects) {
        new SharedPrefClass().clearUserSharedPref();
        // Any shape other than a single String argument forwards the raw objects to onFailed.
        if (objects != null && objects.length == 1 && objects[0] instanceof String)
            new Utility().logoutWithBCast(objects[0].toString());
        else
            mCommonViewInterface.onFailed(flag, objects);
    }

    /**
     * Checks run in order and stop at the first failure: holder, number, expiry, then network.
     * Each failure is reported with the flag "Validation_error".
     */
    public void addCardData(String cardHolderName, String cardNumber, String cardExpireDate) {
        if (cardHolderName.isEmpty()) {
            mCommonViewInterface.onFailed("Validation_error", ResourceHandler.getString(R.string.please_enter_card_holder_name));
        } else if (cardNumber.isEmpty()) {
            mCommonViewInterface.onFailed("Validation_error", ResourceHandler.getString(R.string.please_enter_card_number));
        } else if (cardExpireDate.isEmpty()) {
            mCommonViewInterface.onFailed("Validation_error", ResourceHandler.getString(R.string.please_enter_card_expire_date));
        }  else if (!new ValidationsClass().isNetworkConnected()) {
            mCommonViewInterface.onFailed("Validation_error", ResourceHandler.getString(R.string.please_check_internet_connection));
        }

        else {

            // Expiry is given as MM followed by the year
            String month        = cardExpireDate.substring(0,Math.min(2,cardExpireDate.length()));
            // Example: "122030" gives month "12" and year "2030". "1225" gives year "25", and "1"
            // gives no year, both failing the four-digit check.
            String year       = cardExpireDate.substring(month.length());
            // The current year is the lower bound for the expiry year.
            int year_now = Calendar.getInstance().get(Calendar.YEAR);
            // A year of fewer than four characters is rejected before any number parsing.
            if (year.length() < 4){
                mCommonViewInterface.onFailed("Validation_error", ResourceHandler.getString(R.string.year_should_be_4_digits));
            } else if (!(new CalculatorsAndFormaters().NumberFormatException(month) != 0 && new CalculatorsAndFormaters().NumberFormatException(month) <= 12 && new CalculatorsAndFormaters().NumberFormatException(year)>= year_now && new CalculatorsAndFormaters().NumberFormatException(year) <= 2100)){
                mCommonViewInterface.onFailed("Validation_error", ResourceHandler.getString(R.string.please_enter_valid_date));
            } else {

                // The body is {"number", "holder", "expire":{"month","year"}}, with month and year
                // as the split-out strings, e.g. "12" and the four-digit year text.
                JsonObject parameters = new JsonObject();
                parameters.addProperty("number",cardNumber);
                parameters.addProperty("holder",cardHolderName);
                JsonObject expire = new JsonObject();
                expire.addProperty("month",month);
                expire.addProperty("year",year);
                parameters.add("expire",expire);
                // The stored token is sent with the body, and the reply returns to onResponse
                // under the flag "add_card_key".
                new ApiService<JsonObject>().get(this, ApiClient.getApiInterface().callAddCardApi(new SharedPrefClass().getToken(),parameters), "add_card_key");

            }
        }
    }
}
