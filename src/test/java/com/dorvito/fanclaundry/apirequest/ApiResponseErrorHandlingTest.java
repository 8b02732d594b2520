/*
 * Unit tests of ApiResponseErrorHandling's two message builders: getErrorMessage on error
 * responses built with Retrofit's Response.error, and getThrowableMessage on exceptions. Both
 * tests share one handler instance.
 */
package com.dorvito.fanclaundry.apirequest;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.Response;

public class ApiResponseErrorHandlingTest {
    private final ApiResponseErrorHandling mHandling = new ApiResponseErrorHandling();

    private static Response<Object> error(String body) {
        // Always status 400 with a JSON media type; only the body text varies between cases.
        return Response.error(400, ResponseBody.create(MediaType.get("application/json"), body));
    }

    @Test
    public void errorBodyGivesTheServerMessageCapitalisedElseAFallback() {
        // The server's "wrong PASSWORD" comes back as "Wrong password": first letter upper-case,
        // the rest lower-case.
        assertEquals("Wrong password", mHandling.getErrorMessage(error("{\"status\":false,\"message\":\"wrong PASSWORD\"}")));
        // A body without a message gives BaseModel's own default.
        assertEquals("Something went wrong", mHandling.getErrorMessage(error("{\"status\":false}")));
        // A body that is not JSON and a null response give the same fallback text.
        assertEquals("Invalid Server Response", mHandling.getErrorMessage(error("<html>not json")));
        assertEquals("Invalid Server Response", mHandling.getErrorMessage(null));
    }

    @Test
    public void throwablesAreToldApartTimeoutFirst() {
        // SocketTimeoutException is itself an IOException, so the timeout text shows it is told
        // apart before the general connection case. An exception without a message gets a default
        // text.
        assertEquals("Request TimeOut", mHandling.getThrowableMessage(new SocketTimeoutException()));
        assertEquals("Connection Failed.\nPlease Check Internet Connection.", mHandling.getThrowableMessage(new IOException("x")));
        assertEquals("boom", mHandling.getThrowableMessage(new IllegalStateException("boom")));
        assertEquals("Couldn't connect to the server", mHandling.getThrowableMessage(new IllegalStateException()));
    }
}
