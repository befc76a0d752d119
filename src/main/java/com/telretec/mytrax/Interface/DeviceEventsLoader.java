/*
 * Callbacks for a device-events request: the parsed response on success, the Retrofit error on
 * failure.
 */
package com.telretec.mytrax.Interface;

import com.telretec.mytrax.Response.LiveViewEventsResponse;

import retrofit.RetrofitError;

public interface DeviceEventsLoader {
    void onDeviceEventsSuccess(LiveViewEventsResponse response);
    void onDeviceEventsFailure(RetrofitError error);
}
