/*
 * Wraps the manufacturers list of a response; Model stores it after a successful getManufacturers
 * call.
 */
package com.telretec.mytrax.Response;

import com.telretec.mytrax.Model.Manufacturer;

import java.util.List;

public class ManufacturersResponse {

    private List<Manufacturer> manufacturers;

    public List<Manufacturer> getManufacturers() {
        return manufacturers;
    }
}
