/*
 * Holds one maintenance interval: start and end dates as strings, start and end odometer readings,
 * the date and odometer intervals, and whether it is completed.
 */
package com.telretec.mytrax.Model;

public class MaintenanceHistory {
    private boolean completed;
    private String date_end, date_start;
    private double odometer_end, odometer_start;

    private int date_interval, odometer_interval;
    /**
     * Defaults to 0 when no id is supplied.
     */
    private int id = 0;

    public int getId(){
        return id;
    }

    public double getOdometerStart() { return odometer_start; }

    public double getOdometerEnd() { return odometer_end; }

    public String getDateStart() { return date_start; }

    public String getDateEnd() { return date_end; }

    public int getOdometerInterval() { return odometer_interval; }

    public int getDateInterval() { return date_interval; }

    public boolean isCompleted() { return completed; }
}
