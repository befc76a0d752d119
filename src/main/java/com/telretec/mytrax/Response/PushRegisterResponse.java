/*
 * Holds the error string returned by the push register and update calls in UserService.
 */
package com.telretec.mytrax.Response;

public class PushRegisterResponse {

    private String error;

    public String getError() {
        return error;
    }

}
