/*
 * Sends the payment-screen requests to the server and turns each reply into a success or failure
 * callback on the view. The requests cover listing and deleting saved cards, getting a token for a
 * card, paying, creating an order and updating an order's payment. Each public request method
 * checks network state and its inputs, builds a JSON body with the stored auth token, and passes
 * the Retrofit call to ApiService along with a key string. ApiService calls back onResponse,
 * onError or onAuthError with that same key, and onResponse uses the key to pick the handler that
 * parses the body with Gson. createOrder also needs the addresses, pickup date and time, and
 * delivery charge to have been saved in shared preferences beforehand.
 */
package com.dorvito.fanclaundry.user.modules.payment.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import com.dorvito.fanclaundry.user.modules.payment.model.AddOrderModel;
import com.dorvito.fanclaundry.user.modules.payment.model.CardModel;
import com.dorvito.fanclaundry.user.modules.payment.model.DeleteCardModel;
import com.dorvito.fanclaundry.user.modules.payment.model.PaymentTokenModel;
import com.dorvito.fanclaundry.user.modules.payment.model.PaymentTransactionModel;
import com.dorvito.fanclaundry.utils.CalculatorsAndFormaters;
import com.dorvito.fanclaundry.utils.DateFormatsClass;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import java.util.Locale;

import retrofit2.Response;

/**
 * Implements ApiResponse so ApiService can call back into it. Each request passes this presenter
 * and a key string, and the same key comes back with the reply, which is how a reply is matched to
 * its request.
 */
public class PaymentPresenter implements ApiResponse<JsonObject> {
    /**
     * Receives every outcome. Each path ends in onSuccess or onFailed on this view, except an auth
     * error carrying a single string, which logs the user out instead.
     */
    private CommonViewInterface mCommonViewInterface;
    /**
     * Set by a handler when a reply is neither a success nor an unauthorized or blocked code, then
     * read at the end of that same handler to send one generic failure. Because it is a field, it
     * must be reset before each dispatch.
     */
    private boolean isError = false;

    public PaymentPresenter(CommonViewInterface mCommonViewInterface) {
        this.mCommonViewInterface = mCommonViewInterface;
    }

    /**
     * methodName : getAllCardList
     * methodDetails: callAllCardApi
     */
    public void getAllCardList() {
        // The network check comes first so nothing is queued while offline. An offline call fails
        // at once under the same key a reply would use. The auth token is read from preferences at
        // call time, so the latest stored token is sent.
        if (new ValidationsClass().isNetworkConnected())
            new ApiService().get(this, ApiClient.getApiInterface().callAllCardApi(
                    new SharedPrefClass().getToken()), "all_card_key");
        else
            mCommonViewInterface.onFailed("all_card_key", MyApplication.getApplication().getString(R.string.internet_check));
    }

    /**
     * methodName : getDeleteCardApi
     * methodDetails: callDeleteCardApi
     *
     * @param cardId card id
     */
    public void getDeleteCardApi(String cardId) {
        // The card id is sent as given, with no empty check. The reply is routed under
        // "delete_card_key" to handleDeleteCardResponse.
        if (new ValidationsClass().isNetworkConnected())
            new ApiService().get(this, ApiClient.getApiInterface().callDeleteCardApi(
                    cardId,
                    new SharedPrefClass().getToken()), "delete_card_key");
        else
            mCommonViewInterface.onFailed("all_card_key", MyApplication.getApplication().getString(R.string.internet_check));
    }

    /**
     * @param response response
     * @param apiKey   api key
     */
    @Override
    public void onResponse(Response<JsonObject> response, String apiKey) {

        // Cleared before dispatch so a failure flag left by an earlier reply cannot trigger a
        // second failure callback for this one.
        isError = false;
        // Keys must match exactly the strings the request methods pass to ApiService. A key not
        // listed here is dropped, and the view gets no callback.
        switch (apiKey) {
            case "all_card_key":
                handleFetchAllCardResponse(response, apiKey);
                break;
            case "delete_card_key":
                handleDeleteCardResponse(response, apiKey);
                break;
            case "card_token_key":
                handleGetTokenResponse(response, apiKey);
                break;
            case "stripe_pay_key":
                handleStripePayResponse(response, apiKey);
                break;
            case "create_order_key":
                handleCreateOrderResponse(response, apiKey);
                break;
            case "update_order_payment":
                handleUpDateOrderResponse(response, apiKey);
                break;

        }
    }

    /**
     * mehthodName : handleUpDateOrderResponse
     * methodDetails : used to update Oder
     *
     * @param response response
     * @param apiKey   api Key
     */
    private void handleUpDateOrderResponse(Response<JsonObject> response, String apiKey) {
        if (response != null) {
            // Success needs all three conditions: an HTTP 2xx, a code equal to API_SUCCESS_CODE,
            // and a non-null body. For example, a 2xx reply with a different code, or one with an
            // empty body, falls through to the branches below.
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                Gson gson = new Gson();
                BaseModel json = null;
                try {
                    // The JsonObject body is turned back into text and parsed into BaseModel. If
                    // Gson throws, the view gets response_model_changed, and the return skips the
                    // isError check below so only one failure is sent.
                    json = gson.fromJson(response.body().toString(), BaseModel.class);
                } catch (Exception e) {
                    e.getMessage();
                    mCommonViewInterface.onFailed("all_card_key", MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                    return;
                }
                // The server can return HTTP success with status false; its message then goes to
                // onFailed. On success the message string itself is the payload given to
                // onSuccess, since this reply carries no data block.
                if (json.getStatus() && json.getMessage() != null)
                    mCommonViewInterface.onSuccess(apiKey, json.getMessage());
                else
                    mCommonViewInterface.onFailed(apiKey, json.getMessage());
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                // Unauthorized and blocked codes get the server's parsed error message here.
                // isError stays false, so the final check does not report them a second time.
                mCommonViewInterface.onFailed(apiKey, new ApiResponseErrorHandling().getErrorMessage(response));
            } else {
                // Any other code, such as a server error, only sets the flag; the shared check at
                // the end sends the failure.
                isError = true;
            }
        } else {
            isError = true;
        }
        // Single exit for generic failures, covering both a null response and an unexpected status
        // code, so each reply produces at most one onFailed.
        if (isError) {
            mCommonViewInterface.onFailed(apiKey, new ApiResponseErrorHandling().getErrorMessage(response));
        }
    }

    /**
     * mehthodName : handleCreateOrderResponse
     * methodDetails : used to createOrder
     * @param response response
     * @param apiKey   api Key
     */
    private void handleCreateOrderResponse(Response<JsonObject> response, String apiKey) {
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                Gson gson = new Gson();
                AddOrderModel json = null;
                try {
                    // Same flow as the update handler, but the body is parsed into AddOrderModel.
                    json = gson.fromJson(response.body().toString(), AddOrderModel.class);
                } catch (Exception e) {
                    e.getMessage();
                    mCommonViewInterface.onFailed("all_card_key", MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                    return;
                }
                // A status-true reply still fails here if its data block is null. On success the
                // view receives the server message rather than the data object.
                if (json.getStatus() && json.getData() != null)
                    mCommonViewInterface.onSuccess(apiKey, json.getMessage());
                else
                    mCommonViewInterface.onFailed(apiKey, json.getMessage());
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                mCommonViewInterface.onFailed(apiKey, new ApiResponseErrorHandling().getErrorMessage(response));
            } else {
                isError = true;
            }
        } else {
            isError = true;
        }
        if (isError) {
            mCommonViewInterface.onFailed(apiKey, new ApiResponseErrorHandling().getErrorMessage(response));
        }
    }

    /**
     * methodName: handleStripePayResponse
     * methodDetails: stripePayApi handling
     *
     * @param response response
     * @param apiKey   api key
     */
    private void handleStripePayResponse(Response<JsonObject> response, String apiKey) {
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                Gson gson = new Gson();
                PaymentTransactionModel json = null;
                try {
                    // Parses into PaymentTransactionModel. A parse failure is reported under this
                    // handler's own key.
                    json = gson.fromJson(response.body().toString(), PaymentTransactionModel.class);
                } catch (Exception e) {
                    e.getMessage();
                    mCommonViewInterface.onFailed(apiKey, MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                    return;
                }
                // On success the view receives the transaction data object, not the message text,
                // so it must treat the onSuccess payload as that data.
                if (json.getStatus() && json.getData() != null)
                    mCommonViewInterface.onSuccess(apiKey, json.getData());
                else
                    mCommonViewInterface.onFailed(apiKey, json.getMessage());
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                mCommonViewInterface.onFailed(apiKey, new ApiResponseErrorHandling().getErrorMessage(response));
            } else {
                isError = true;
            }
        } else {
            isError = true;
        }
        if (isError) {
            mCommonViewInterface.onFailed(apiKey, new ApiResponseErrorHandling().getErrorMessage(response));
        }
    }

    /**
     * methodName: handleGetTokenResponse
     * methodDetails: getTokenFromCard handling
     *
     * @param response response
     * @param apiKey   api key
     */
    private void handleGetTokenResponse(Response<JsonObject> response, String apiKey) {
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                Gson gson = new Gson();
                PaymentTokenModel json = null;
                try {
                    // Parses into PaymentTokenModel. The token data is what onSuccess hands to the
                    // view under "card_token_key".
                    json = gson.fromJson(response.body().toString(), PaymentTokenModel.class);
                } catch (Exception e) {
                    e.getMessage();
                    mCommonViewInterface.onFailed(apiKey, MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                    return;
                }
                // Only a true status with non-null data counts as success. A true status with null
                // data goes to onFailed with whatever message the server sent.
                if (json.getStatus() && json.getData() != null)
                    mCommonViewInterface.onSuccess(apiKey, json.getData());
                else
                    mCommonViewInterface.onFailed(apiKey, json.getMessage());
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                mCommonViewInterface.onFailed(apiKey, new ApiResponseErrorHandling().getErrorMessage(response));
            } else {
                isError = true;
            }
        } else {
            isError = true;
        }
        if (isError) {
            mCommonViewInterface.onFailed(apiKey, new ApiResponseErrorHandling().getErrorMessage(response));
        }
    }

    /**
     * methodName: handleDeleteCardResponse
     * methodDetails:deleteCard handling
     *
     * @param response response
     * @param apiKey   api key
     */
    private void handleDeleteCardResponse(Response<JsonObject> response, String apiKey) {
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                Gson gson = new Gson();
                DeleteCardModel json = null;
                try {
                    // Parses into DeleteCardModel. The exception is not inspected; any parse
                    // failure gives the same response_model_changed text.
                    json = gson.fromJson(response.body().toString(), DeleteCardModel.class);
                } catch (Exception e) {
                    mCommonViewInterface.onFailed(apiKey, MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                    return;
                }
                // On success the view receives the data returned for the deleted card, not the
                // message.
                if (json.getStatus() && json.getData() != null)
                    mCommonViewInterface.onSuccess(apiKey, json.getData());
                else
                    mCommonViewInterface.onFailed(apiKey, json.getMessage());
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                mCommonViewInterface.onFailed(apiKey, new ApiResponseErrorHandling().getErrorMessage(response));
            } else {
                isError = true;
            }
        } else {
            isError = true;
        }
        if (isError) {
            mCommonViewInterface.onFailed(apiKey, new ApiResponseErrorHandling().getErrorMessage(response));
        }
    }

    /**
     * methodName : handleFetchAllCardResponse
     * methodDetails:allCard handling
     *
     * @param response response
     * @param apiKey   api key
     */
    private void handleFetchAllCardResponse(Response<JsonObject> response, String apiKey) {
        if (response != null) {
            if (response.isSuccessful() && response.code() == GlobalConstants.API_RESPONSE_CODE.API_SUCCESS_CODE && response.body() != null) {
                Gson gson = new Gson();
                CardModel json = null;
                try {
                    // Parses into CardModel, whose data holds the saved cards.
                    json = gson.fromJson(response.body().toString(), CardModel.class);
                } catch (Exception e) {
                    mCommonViewInterface.onFailed(apiKey, MyApplication.getApplication().getResources().getString(R.string.response_model_changed));
                    return;
                }
                // Only a null data value counts as failure. Data that is present but empty still
                // goes to onSuccess, so the view handles the no-cards case itself.
                if (json.getStatus() && json.getData() != null)
                    mCommonViewInterface.onSuccess(apiKey, json.getData());
                else
                    mCommonViewInterface.onFailed(apiKey, json.getMessage());
            } else if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                mCommonViewInterface.onFailed(apiKey, new ApiResponseErrorHandling().getErrorMessage(response));
            } else {
                isError = true;
            }
        } else {
            isError = true;
        }
        if (isError) {
            mCommonViewInterface.onFailed(apiKey, new ApiResponseErrorHandling().getErrorMessage(response));
        }
    }

    /**
     * methodName:OnError
     *
     * @param throwable      error
     * @param apiKeyExtended api key
     */
    @Override
    public void onError(Throwable throwable, String apiKeyExtended) {
        // A throwable's own message is passed on when it is non-null and non-empty. A null
        // throwable, or one with no message, gets the generic something_went_wrong text.
        if (throwable != null &&
                throwable.getMessage() != null &&
                !throwable.getMessage().isEmpty())
            mCommonViewInterface.onFailed(apiKeyExtended, throwable.getMessage());
        else
            mCommonViewInterface.onFailed(apiKeyExtended, MyApplication.getApplication().getResources().getString(R.string.something_went_wrong));
    }

    /**
     * methodName:onAuthError
     *
     * @param apiKeyExtended api key
     * @param message        error message
     */
    @Override
    public void onAuthError(String apiKeyExtended, Object... message) {
        // Preferences are cleared first, so the stored session is removed whether the app logs out
        // or the view is only told of the failure.
        new SharedPrefClass().clearUserSharedPref();
        // Exactly one String argument is treated as a logout message and broadcast through
        // Utility. Any other shape (no arguments, several, or a non-string) goes to onFailed as
        // the raw varargs array.
        if (message != null && message.length == 1 && message[0] instanceof String) {
            new Utility().logoutWithBCast(message[0].toString());
        } else {
            mCommonViewInterface.onFailed(apiKeyExtended, message);
        }
    }

    /**
     * methodName: getTokenFromCard
     * methodDetails: requests a payment token for the selected card
     *
     * @param selectedCard selected card
     * @param cvv cvv
     */
    public void getTokenFromCard(CardModel.Datum selectedCard, String cvv) {
        // The card number is checked and sent in its string form, so the check below tests that
        // text rather than the original value.
        String cardNumber = String.valueOf(selectedCard.getNumber());
        // Card id, expiry, holder and cvv must all be present before the cvv length is looked at.
        // If any is missing, the result is please_select_card_to_proceed.
        if (selectedCard.getId() != null
                && cvv != null && !cardNumber.isEmpty()
                && selectedCard.getExpire() != null
                && selectedCard.getHolder() != null) {
            // Only length is checked, and it must be exactly three characters. A four-character
            // code such as "1234" is rejected with please_enter_valid_cvv.
            if (cvv.length() == 3) {
                if (new ValidationsClass().isNetworkConnected()) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("number", cardNumber);
                    // Expiry month and year are sent as strings through toString, whatever type
                    // the expiry object holds them in.
                    jsonObject.addProperty("expMonth", selectedCard.getExpire().getMonth().toString());
                    jsonObject.addProperty("expYear", selectedCard.getExpire().getYear().toString());
                    // The cvv goes into the body as a JSON number, not as text. The formatter's
                    // output is parsed with Integer.valueOf, so "123" is sent as 123.
                    jsonObject.addProperty("cvv", Integer.valueOf(new CalculatorsAndFormaters().NumberFormatException(cvv)));
                    jsonObject.addProperty("cardHolderName", selectedCard.getHolder());
                    // The reply is routed under "card_token_key" to handleGetTokenResponse.
                    new ApiService().get(this,
                            ApiClient.getApiInterface().callGetStripeToken(new SharedPrefClass().getToken(), jsonObject), "card_token_key");
                } else {
                    mCommonViewInterface.onFailed("card_token_key", ResourceHandler.getString(R.string.check_internet_connections));
                }
            } else {
                mCommonViewInterface.onFailed("card_token_key", ResourceHandler.getString(R.string.please_enter_valid_cvv));
            }
        } else {
            mCommonViewInterface.onFailed("card_token_key", ResourceHandler.getString(R.string.please_select_card_to_proceed));
        }
    }

    /**
     * methodName : stripePayApi
     * methodDetails: get the payment transaction
     *
     * @param money              money
     * @param currency     currency
     * @param transactionId transactionId
     */
    public void stripePayApi(String money, String currency, String transactionId) {
        // One check rejects null or empty values for all three arguments. Any such value fails
        // with the generic message and makes no network call.
        if (money == null || money.isEmpty() || currency == null || currency.isEmpty() || transactionId == null || transactionId.isEmpty())
            mCommonViewInterface.onFailed("stripe_pay_key", ResourceHandler.getString(R.string.something_went_wrong));
        else {
            if (
                    new ValidationsClass().isNetworkConnected()) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("money", money);
                jsonObject.addProperty("currencyUnits", currency);
                // The value passed in as transactionId is sent under the tokenId field. The server
                // expects the token under that name.
                jsonObject.addProperty("tokenId", transactionId);
                new ApiService().get(this,
                        ApiClient.getApiInterface().callStripePayApi(new SharedPrefClass().getToken(), jsonObject), "stripe_pay_key");
            } else {
                mCommonViewInterface.onFailed("stripe_pay_key", ResourceHandler.getString(R.string.check_internet_connections));
            }
        }
    }

    /**
     * methodName : createOrder
     * methodDetails: creates the order
     *
     * @param transactionId        transactionId
     * @param cardId               cardId
     * @param cartId               cartId
     * @param taxAmount            tax amount
     * @param totalAmount          order total, as text
     * @param currencyUnits        currencyUnits
     */
    public void createOrder(String transactionId, String cardId, String cartId, double taxAmount, String totalAmount, String currencyUnits) {
        // Apart from the arguments, all order data comes from shared preferences under fixed keys.
        // These keys are read before any check, so other screens must have stored them before this
        // call.
        String pickUpTime = new SharedPrefClass().getString("CREATE_ORDER_TIME");
        // A missing or empty delivery charge becomes "". The deliveryCharge object is therefore
        // always sent, possibly with an empty amount.
        String deliveryPrice = (new SharedPrefClass().getString("PICK_UP_DELIVERY_CHARGES") != null && !new SharedPrefClass().getString("PICK_UP_DELIVERY_CHARGES").isEmpty())
                ? new SharedPrefClass().getString("PICK_UP_DELIVERY_CHARGES") : "";
        String countryPickup = new SharedPrefClass().getString("pickup_country");
        String postalCodePickUp = new SharedPrefClass().getString("pickup_postal_code");
        String localityPickup = new SharedPrefClass().getString("pickup_locality");
        String sublocalityPickup = new SharedPrefClass().getString("pickup_landmark");
        String formattedAddressPickup = new SharedPrefClass().getString("pickup_formatted_address");
        String latPickup = new SharedPrefClass().getString("pick_up_lat");
        String longPickup = new SharedPrefClass().getString("pick_up_long");
        String countryDelivery = new SharedPrefClass().getString("delivery_country");
        String postalCodeDelivery = new SharedPrefClass().getString("delivery_postal_code");
        String localityDelivery = new SharedPrefClass().getString("delivery_locality");
        String sublocalityDelivery = new SharedPrefClass().getString("delivery_landmark");
        String formattedAddressDelivery = new SharedPrefClass().getString("delivery_formatted_address");
        String latDelivery = new SharedPrefClass().getString("delivery_lat");
        String longDelivery = new SharedPrefClass().getString("delivery_long");
        String pickDate = new SharedPrefClass().getString("CREATE_ORDER_DATE");
        // Stored date and time are joined by one space and must together match "yyyy-MM-dd hh:mm
        // a", a 12-hour clock with an AM/PM marker.
        String pickDateTime = pickDate + ' ' + new SharedPrefClass().getString("CREATE_ORDER_TIME");
        // Converted to the "yyyy-MM-dd'T'HH:mm:ss.SS'Z'" form. Locale.US keeps the AM/PM marker
        // parsing the same whatever the device language is.
        pickDateTime = new DateFormatsClass().getDateByFormat(pickDateTime, "yyyy-MM-dd hh:mm a", true, "yyyy-MM-dd'T'HH:mm:ss.SS'Z'", Locale.US);

        // The network check runs only after the preference reads and the first date conversion.
        // This failure, and every early failure in this method, is reported under
        // "card_token_key".
        if (!new ValidationsClass().isNetworkConnected()) {
            mCommonViewInterface.onFailed("card_token_key", ResourceHandler.getString(R.string.check_internet_connections));
            return;
        }
        // Cart id, total and currency must be non-empty. The tax amount is a primitive double and
        // is not checked.
        if (cartId == null || cartId.isEmpty() || totalAmount == null || totalAmount.isEmpty() || currencyUnits == null || currencyUnits.isEmpty()) {
            mCommonViewInterface.onFailed("card_token_key", ResourceHandler.getString(R.string.something_went_wrong));
            return;
        }
        // All seven pickup values are required, and any missing one gives
        // please_enter_pickup_address. Pickup is checked before delivery, so a pickup problem is
        // reported first.
        if (countryPickup == null || countryPickup.isEmpty() || localityPickup == null || localityPickup.isEmpty() || postalCodePickUp == null || postalCodePickUp.isEmpty() || sublocalityPickup == null || sublocalityPickup.isEmpty() || formattedAddressPickup == null || formattedAddressPickup.isEmpty() || latPickup == null || latPickup.isEmpty() || longPickup == null || longPickup.isEmpty()) {
            mCommonViewInterface.onFailed("card_token_key", ResourceHandler.getString(R.string.please_enter_pickup_address));
            return;
        }
        // The same seven-field rule applies to the delivery address, with its own message.
        if (countryDelivery == null || countryDelivery.isEmpty() || postalCodeDelivery == null || postalCodeDelivery.isEmpty() || localityDelivery == null || localityDelivery.isEmpty() || sublocalityDelivery == null || sublocalityDelivery.isEmpty() || formattedAddressDelivery == null || formattedAddressDelivery.isEmpty() || latDelivery == null || latDelivery.isEmpty() || (longDelivery == null || longDelivery.isEmpty())) {
            mCommonViewInterface.onFailed("card_token_key", ResourceHandler.getString(R.string.please_enter_delivery_address));
            return;
        }
        // The already converted value is passed again through the custom UTC helper, using the
        // same pattern for input and output.
        pickDateTime = new DateFormatsClass().getDateByFormatCustomUTC(pickDateTime, false, "yyyy-MM-dd'T'HH:mm:ss.SS'Z'",
                true,
                "yyyy-MM-dd'T'HH:mm:ss.SS'Z'");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cartId", cartId);
        // Both values must be non-null because isEmpty is called on them. If either is empty,
        // neither field is sent, so the body then carries only the cart id with no payment
        // reference.
        if (!transactionId.isEmpty() && !cardId.isEmpty()) {
            jsonObject.addProperty("transactionId", transactionId);
            jsonObject.addProperty("cardId", cardId);
        }
        jsonObject.addProperty("pickupDate", pickDateTime);
        // pickupTime is the raw stored time string, sent separately from the converted pickupDate.
        jsonObject.addProperty("pickupTime", pickUpTime);
        JsonObject tax = new JsonObject();
        // The double becomes text through String.valueOf, so 2.5 is sent as "2.5" and 3 as "3.0".
        tax.addProperty("totalAmount", String.valueOf(taxAmount));
        tax.addProperty("units", currencyUnits);
        jsonObject.add("tax", tax);

        JsonObject deliveryCharge = new JsonObject();
        deliveryCharge.addProperty("totalAmount", deliveryPrice);
        deliveryCharge.addProperty("units", currencyUnits);
        jsonObject.add("deliveryCharge", deliveryCharge);

        JsonObject totalPriceData = new JsonObject();
        // The total is sent exactly as the caller's text, with no reformatting, under the same
        // currency as tax and delivery.
        totalPriceData.addProperty("totalAmount", totalAmount);
        totalPriceData.addProperty("units", currencyUnits);
        jsonObject.add("totalPrice", totalPriceData);

        // Coordinates go in longitude first, then latitude, both as the stored strings.
        JsonArray geoArray = new JsonArray();
        geoArray.add(longPickup);
        geoArray.add(latPickup);

        JsonObject pickupAddress = new JsonObject();
        // streetAddress, locality and region all take the locality value. subLocality and landmark
        // both take the stored landmark value.
        pickupAddress.addProperty("streetAddress", localityPickup);
        pickupAddress.addProperty("locality", localityPickup);
        pickupAddress.addProperty("subLocality", sublocalityPickup);
        pickupAddress.addProperty("region", localityPickup);
        pickupAddress.addProperty("country", countryPickup);
        pickupAddress.addProperty("postalCode", postalCodePickUp);
        pickupAddress.addProperty("formattedAddress", formattedAddressPickup);
        pickupAddress.addProperty("landmark", sublocalityPickup);
        pickupAddress.add("geo", geoArray);

        jsonObject.add("pickupAddress", pickupAddress);

        // A fresh array is required because Gson's add keeps a reference to the element. Adding
        // the delivery coordinates to the same array would change the pickup geo too, leaving four
        // entries in both addresses.
        geoArray = new JsonArray();
        geoArray.add(longDelivery);
        geoArray.add(latDelivery);

        JsonObject deliveryAddress = new JsonObject();
        deliveryAddress.addProperty("streetAddress", localityDelivery);
        deliveryAddress.addProperty("locality", localityDelivery);
        deliveryAddress.addProperty("subLocality", sublocalityDelivery);
        deliveryAddress.addProperty("region", localityDelivery);
        deliveryAddress.addProperty("country", countryDelivery);
        deliveryAddress.addProperty("postalCode", postalCodeDelivery);
        deliveryAddress.addProperty("formattedAddress", formattedAddressDelivery);
        deliveryAddress.addProperty("landmark", sublocalityDelivery);
        deliveryAddress.add("geo", geoArray);

        jsonObject.add("deliveryAddress", deliveryAddress);



        // The reply is routed under "create_order_key" to handleCreateOrderResponse.
        new ApiService().get(this,
                ApiClient.getApiInterface().callCreateOrderApi(new SharedPrefClass().getToken(), jsonObject), "create_order_key");
    }

    /**
     * methodName : updateOrder
     * methodDetails: Used to update Orders
     *
     * @param orderId            orderId
     * @param transactionId      transactionId
     * @param statusSelected     statusSelected
     * @param paymentSelectedKey paymentSelectedKey
     */
    public void updateOrder(String orderId, String transactionId, String statusSelected, String paymentSelectedKey) {
        // Here the network is checked before the arguments, so an offline device reports the
        // connection message even when the inputs are also bad.
        if (!new ValidationsClass().isNetworkConnected()) {
            mCommonViewInterface.onFailed("update_order_payment", ResourceHandler.getString(R.string.please_check_internet_connection));
            return;
        }
        // All four values must be non-empty. Any null or empty one fails with the generic message
        // and sends nothing.
        if (orderId == null || orderId.isEmpty() || transactionId == null || transactionId.isEmpty() || statusSelected == null || statusSelected.isEmpty() || paymentSelectedKey == null || paymentSelectedKey.isEmpty()) {
            mCommonViewInterface.onFailed("update_order_payment", ResourceHandler.getString(R.string.something_went_wrong));
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", orderId);
        jsonObject.addProperty("transactionId", transactionId);
        jsonObject.addProperty("status", statusSelected);
        // statusSelected becomes the order status and paymentSelectedKey becomes paymentStatus.
        // Both are sent as given.
        jsonObject.addProperty("paymentStatus", paymentSelectedKey);

        // The reply is routed under "update_order_payment" to handleUpDateOrderResponse, whose
        // success payload is the server message.
        new ApiService().get(this, ApiClient.getApiInterface().callUpDateOrderApi(new SharedPrefClass().getToken(), jsonObject), "update_order_payment");
    }
}
