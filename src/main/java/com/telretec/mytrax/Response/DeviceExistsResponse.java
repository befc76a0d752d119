/*
 * Carries the device_exists flag of a response; it has no setter, so its value comes from the
 * response body.
 */
package com.telretec.mytrax.Response;

public class DeviceExistsResponse {

    private boolean device_exists;

    public boolean doesDeviceExists() {
        return device_exists;
    }
}
