/*
 * Server answer carrying one vehicle, read through getVehicle.
 */
package com.telretec.mytrax.Response;

import com.telretec.mytrax.Model.Vehicle;

public class VehicleResponse {
    private Vehicle vehicle;

    public Vehicle getVehicle() {
        return vehicle;
    }
}
