/*
 * Runs a prepared Retrofit Call asynchronously and sorts its outcome for an ApiResponse listener,
 * tagging each callback with the caller's flag. Responses with the unauthorized or blocked code go
 * to onAuthError, with the server's message when one can be parsed. Every other HTTP response goes
 * to onResponse, and transport failures go to onError.
 */
package com.dorvito.fanclaundry.apirequest;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.base_model.BaseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiService<T> {

    public void get(ApiResponse<T> listener, Call<T> call, String flag) {

        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                if (response.code() == GlobalConstants.API_RESPONSE_CODE.API_UNAUTHORIZED_CODE || response.code() == GlobalConstants.API_RESPONSE_CODE.API_BLOCKED_CODE) {
                    BaseModel errorModel = null;
                    try {
                        // The message comes from the parsed body when there is one, otherwise from
                        // the error body stream; a JsonObject body's toString gives JSON text Gson
                        // can read.
                        if (response.body() != null)
                            errorModel = new Gson().fromJson(response.body().toString(), BaseModel.class);
                        else if (response.errorBody() != null)
                            errorModel = new Gson().fromJson(response.errorBody().charStream(), BaseModel.class);
                    } catch (Exception e) {
                        listener.onAuthError(flag, "Unauthorised Access: Please Login Again");
                        return;
                    } catch (Throwable t) {
                        listener.onAuthError(flag, "Unauthorised Access: Please Login Again");
                        throw t;
                    }
                    if (errorModel != null && errorModel.getMessage() != null && !errorModel.getMessage().isEmpty()) {
                        listener.onAuthError(flag, errorModel.getMessage());
                    } else {
                        listener.onAuthError(flag, "Unauthorised Access: Please Login Again");
                    }
                } else {
                    // Reached for every other status, including other 4xx and 5xx codes, so the
                    // listener must check for success itself.
                    listener.onResponse(response, flag);
                }
            }

            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                listener.onError(t, flag);
            }
        });

    }
}
