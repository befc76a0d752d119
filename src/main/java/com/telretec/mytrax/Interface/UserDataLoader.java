/*
 * Completion callback for loading user data, with no payload either way.
 */
package com.telretec.mytrax.Interface;

public interface UserDataLoader {
    void success();
    void failure();
}
