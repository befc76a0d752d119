/*
 * Runtime exception wrapping an APIErrorResponse; its message and status are read from that
 * object, which APIErrorHandler builds before returning the exception.
 */
package com.telretec.mytrax.Service;

public class APIException extends RuntimeException {

    private APIErrorResponse apiErrorResponse;

    public APIException(APIErrorResponse apiErrorResponse) {
        this.apiErrorResponse = apiErrorResponse;
    }

    @Override
    public String getMessage() {
        return apiErrorResponse.getError();
    }

    public int getStatus() {
        return apiErrorResponse.getStatus();
    }

    public APIErrorResponse getApiErrorResponse() {
        return apiErrorResponse;
    }
}
