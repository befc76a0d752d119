package com.telretec.mytrax.Response;

/**
 * Nothing is read from a password reset answer; success alone matters.
 */
public class ResetPasswordResponse {
}
