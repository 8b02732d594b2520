/*
 * Callback contract that ApiService.get reports to, passing each result, failure or auth rejection
 * with the caller's flag.
 */
package com.dorvito.fanclaundry.apirequest;

import retrofit2.Response;

public interface ApiResponse<T> {

    void onResponse(Response<T> response, String flag);

    void onError(Throwable t, String flag);

    @SuppressWarnings("unchecked")
    void onAuthError(String flag, Object... msg);
}
