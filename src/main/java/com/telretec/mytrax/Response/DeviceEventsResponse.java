/*
 * Holds the device_events list of a response body; the field name matches its JSON key, and the
 * setter lets callers replace the list.
 */
package com.telretec.mytrax.Response;

import com.telretec.mytrax.Model.DeviceEvent;

import java.util.List;

public class DeviceEventsResponse {

    List<DeviceEvent> device_events;

    public List<DeviceEvent> getDeviceEvents() {
        return device_events;
    }

    public void setDeviceEvents(List<DeviceEvent> events) {
        this.device_events = events;
    }
}
