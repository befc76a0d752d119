/*
 * Calls APIErrorHandler.handleError directly with hand-built RetrofitErrors and checks the message
 * of the APIException it returns. httpError wraps a raw body in a Retrofit Response, so a non-JSON
 * answer can be tested without a server. The offline case uses Retrofit's networkError factory.
 */
package com.telretec.mytrax.Service;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.telretec.mytrax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

/** The messages shown for error answers that are not the server's {"error": ...} body. */
@RunWith(RobolectricTestRunner.class)
public class APIErrorHandlerTest {

    /**
     * The handler gets the application context, and the offline message is compared against that
     * context's string resource.
     */
    private final APIErrorHandler handler = new APIErrorHandler(RuntimeEnvironment.getApplication());

    @Test
    public void nonJsonBodyAndNetworkFailureBecomeMessages() {
        APIException html = (APIException) handler.handleError(httpError(502, "<html>Bad gateway</html>"));
        // The raw non-JSON body is quoted in full after a fixed prefix.
        assertEquals("API Changed Something, response: <html>Bad gateway</html>", html.getMessage());

        APIException offline = (APIException) handler.handleError(
                RetrofitError.networkError("http://localhost:3000/users.json", new IOException("refused")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet_access), offline.getMessage());
    }

    private static RetrofitError httpError(int status, String body) {
        String url = "http://localhost:3000/users/register.json";
        // The response has an empty reason, no headers, and an HTML body as UTF-8 bytes; the Gson
        // converter lets the error try to convert that body, which HTML cannot satisfy as JSON.
        Response response = new Response(url, status, "", Collections.<Header>emptyList(),
                new TypedByteArray("text/html", body.getBytes(StandardCharsets.UTF_8)));
        return RetrofitError.httpError(url, response, new GsonConverter(new Gson()), Object.class);
    }
}
