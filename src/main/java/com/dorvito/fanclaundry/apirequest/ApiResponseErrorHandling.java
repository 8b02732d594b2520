/*
 * Turns a failed Retrofit response or a thrown error into one user-facing message string, falling
 * back to fixed texts when nothing usable is found.
 */
package com.dorvito.fanclaundry.apirequest;

import com.google.gson.Gson;
import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.dorvito.fanclaundry.utils.CalculatorsAndFormaters;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Response;

public class ApiResponseErrorHandling {
    private String RESPONSE_ERROR_MESSAGE = "Invalid Server Response";
    private String THROWABLE_ERROR_MESSAGE = "Couldn't connect to the server";
    private String CONNECTION_ERROR_MESSAGE = "Connection Failed.\nPlease Check Internet Connection.";
    private String TIME_OUT_ERROR_MESSAGE = "Request TimeOut";
    /**
     * Reads the one-shot error body as a BaseModel and returns a non-empty message through
     * firstLetterCaps; a null response, missing body, empty message or parse exception all yield
     * "Invalid Server Response".
     */
    public String getErrorMessage(Response response) {
        String msg = "";
        if (response != null) {
            BaseModel errorMsg = null;
            try {
                if (response.errorBody() != null)
                    errorMsg = new Gson().fromJson(response.errorBody().charStream(), BaseModel.class);
                if (errorMsg != null && errorMsg.getMessage() != null && !errorMsg.getMessage().isEmpty())
                    return msg + new CalculatorsAndFormaters().firstLetterCaps(errorMsg.getMessage());
            } catch (Exception e) {
            }
        }
            msg += RESPONSE_ERROR_MESSAGE;
        return msg;
    }

    /**
     * A null t skips every branch but the last, giving "Couldn't connect to the server".
     */
    public String getThrowableMessage(Throwable t) {
        String msg = "";
        // Timeout is checked first because SocketTimeoutException is itself an IOException and
        // would otherwise get the connection message.
        if (t instanceof SocketTimeoutException) {
            msg += TIME_OUT_ERROR_MESSAGE;
        } else if (t instanceof IOException) {
            msg += CONNECTION_ERROR_MESSAGE;
        } else if (t != null && t.getMessage() != null && !t.getMessage().isEmpty()) {
            msg += t.getMessage();
        } else {
            msg += THROWABLE_ERROR_MESSAGE;
        }
        return msg;
    }
}
