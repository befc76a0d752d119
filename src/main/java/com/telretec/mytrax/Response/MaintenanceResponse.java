/*
 * Wraps the maintenances list of a response body; the package-private field name matches its JSON
 * key.
 */
package com.telretec.mytrax.Response;

import com.telretec.mytrax.Model.Maintenance;

import java.util.List;

public class MaintenanceResponse {

    List<Maintenance> maintenances;

    public List<Maintenance> getMaintenances() {
        return maintenances;
    }
}
