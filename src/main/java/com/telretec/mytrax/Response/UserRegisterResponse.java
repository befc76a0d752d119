/*
 * Adds nothing to UserResponse; it types the reply of the registerUser call.
 */
package com.telretec.mytrax.Response;

public class UserRegisterResponse extends UserResponse {

}
