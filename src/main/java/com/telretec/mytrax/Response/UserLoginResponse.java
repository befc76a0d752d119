/*
 * Adds nothing to UserResponse; it types the reply of the loginUser call.
 */
package com.telretec.mytrax.Response;

public class UserLoginResponse extends UserResponse {

}
