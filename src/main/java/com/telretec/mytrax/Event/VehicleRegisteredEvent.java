/*
 * Carries a registered Vehicle so it can be passed on as an event object.
 */
package com.telretec.mytrax.Event;

import com.telretec.mytrax.Model.Vehicle;

public class VehicleRegisteredEvent {

	Vehicle vehicle;

	public VehicleRegisteredEvent(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}


}
