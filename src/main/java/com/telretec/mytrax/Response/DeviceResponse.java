/*
 * Wraps the single device object of a response body, read through getDevice.
 */
package com.telretec.mytrax.Response;

import com.telretec.mytrax.Model.Device;

public class DeviceResponse {

    private Device device;

    public Device getDevice() {
        return device;
    }
}
