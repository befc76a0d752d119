/*
 * Holds the succeeded flag and error string returned by the logoutUser call in UserService.
 */
package com.telretec.mytrax.Response;

public class UserLogoutResponse {

    private boolean succeeded;
    private String error;

    public boolean getSucceeded() {
        return succeeded;
    }

    public String getError() {
        return error;
    }
}
