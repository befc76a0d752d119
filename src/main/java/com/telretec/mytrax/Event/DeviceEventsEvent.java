/*
 * Holds a list of device events and offers indexed access to it.
 */
package com.telretec.mytrax.Event;

import com.telretec.mytrax.Model.DbEvent;

import java.util.List;

public class DeviceEventsEvent {
	List<DbEvent> deviceEvent;

	public List<DbEvent> getDeviceEvent() {
		return deviceEvent;
	}

	/**
	 * Returns the event at index id when the list is longer than id, otherwise a new empty
	 * DbEvent.
	 */
	public DbEvent getDeviceEvent(int id) {
	    return deviceEvent.size() > id ? deviceEvent.get(id) : new DbEvent();
    }
}
