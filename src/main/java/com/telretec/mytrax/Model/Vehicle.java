/*
 * Holds a vehicle's server record. Title, make, model and starting odometer can be changed through
 * setters, while id and VIN can only be read once decoded.
 */
package com.telretec.mytrax.Model;

/**
 * The user's vehicle. Fields keep the JSON key names so Gson can fill them.
 */
public class Vehicle {
    /**
     * Gson leaves an int field at 0 when its key is absent from the JSON, which applies to id and
     * odometer_startup.
     */
    private int id;
    private String title, manufacturer, model, vin_number;
    private int odometer_startup;

    public int getId() { return id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getManufacturer() { return manufacturer; }

    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }

    public String getModel() { return model; }

    public void setModel(String model) { this.model = model; }

    public int getOdometerStartup() { return odometer_startup; }

    public void setOdometerStartup(int odometerStartup) { this.odometer_startup = odometerStartup; }

    public String getVinNumber() { return vin_number; }
}
