/*
 * Signals that APIManager was used before initializeManager built its RestAdapter.
 */
package com.telretec.mytrax.Service;

public class APIInitializationException extends RuntimeException {

    public APIInitializationException(String detailMessage) {
        super(detailMessage);
    }
}
