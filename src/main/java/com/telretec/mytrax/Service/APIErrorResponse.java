package com.telretec.mytrax.Service;

/**
 * A server error body, {"error": "..."}, with the HTTP status set by APIErrorHandler.
 */
public class APIErrorResponse {

    private String error;
    private int status;

    public APIErrorResponse(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
