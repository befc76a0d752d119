/*
 * Turns each failed Retrofit call into an APIException carrying a readable error and the HTTP
 * status, and on a 401 from any call other than login or registration asks APIManager to rebuild
 * its adapter with the token stored in preferences. The message comes from a string resource for
 * network failures, from the parsed error body otherwise, or from the raw body text when parsing
 * fails.
 */
package com.telretec.mytrax.Service;

import android.content.Context;
import android.util.Log;

import com.telretec.mytrax.R;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class APIErrorHandler implements ErrorHandler {

    private static final String TAG = APIErrorHandler.class.getSimpleName();
    /**
     * Guarded by this; each 401 raises it from 0 to 1, which triggers relogin, and the check below
     * then resets it to 0, so every such 401 triggers one relogin.
     */
    private int tokenExpiredCount = 0;
    private Context ctx;

    APIErrorHandler(Context context) {
        this.ctx = context;
    }

    @Override
    public Throwable handleError(RetrofitError e) {
        RuntimeException result = e;
        Response httpResponse = e.getResponse();

        boolean isLoginOrCreateAccountCall = false;
        // Matches by URL substring, so the two auth endpoints declared in UserService skip the
        // relogin step.
        if (e.getUrl() != null && (e.getUrl().contains("/users/register.json") || e.getUrl().contains("/users/login.json"))) {
            isLoginOrCreateAccountCall = true;
        }

        // An unauthorized response outside login/registration rebuilds the adapter with the stored token
        if (!isLoginOrCreateAccountCall && httpResponse != null && httpResponse.getStatus() == 401) {
            synchronized (this) {
                tokenExpiredCount++;
                if (tokenExpiredCount == 1) {
                    APIManager.INSTANCE.relogin();
                }
                if (tokenExpiredCount != 2) {
                    tokenExpiredCount = 0;
                }
            }
        }

        APIErrorResponse apiErrorResponse = null;
        try {
            if (e.getKind() != null && e.getKind().toString().equals("NETWORK")) {
                apiErrorResponse = new APIErrorResponse(ctx.getString(R.string.no_internet_access));
            } else {
                // A body that fails to convert, or a null result when there is a response, ends in
                // the catch below, because setStatus then throws.
                apiErrorResponse = (APIErrorResponse) e.getBodyAs(APIErrorResponse.class);
            }
            if (e.getResponse() != null) {
                apiErrorResponse.setStatus(e.getResponse().getStatus());
            }
        } catch (Exception exception) {
            String response = "";
            if (httpResponse != null && httpResponse.getBody() instanceof TypedByteArray) {
                // The raw body text is added to the fallback message only when Retrofit kept it as
                // a byte array.
                response = new String(((TypedByteArray) httpResponse.getBody()).getBytes());
            }
            apiErrorResponse = new APIErrorResponse("API Changed Something, response: " + response);
        }

        // If no error object was built, the original RetrofitError is returned unchanged.
        if (apiErrorResponse != null) {
            Log.e(TAG, "Endpoint Error. StatusCode: " + (httpResponse != null ? httpResponse.getStatus() : "!No Response!") + ", Error: " + apiErrorResponse.getError());
            result = new APIException(apiErrorResponse);
        }

        return result;
    }
}
