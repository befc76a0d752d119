/*
 * Holds the user's alert toggles for speeding, geofence, harsh braking, acceleration, cornering
 * and towing, plus the overspeeding maximum and the geofence circle.
 */
package com.telretec.mytrax.Model;

public class NotificationSettings {
    private boolean overspeeding, geofence, harsh_break, acceleration, cornering;
    private boolean towing;
    private int overspeeding_max;
    /**
     * The geofence is a centre point and radius held as floats, so each keeps only about seven
     * significant digits.
     */
    private float geofence_latitude, geofence_longitude, geofence_radius;

    public boolean isOverspeeding() { return overspeeding; }

    public int getOverspeedingMax() { return overspeeding_max; }

    public boolean isGeofence() { return geofence; }

    public float getGeofenceLatitude() { return geofence_latitude; }

    public float getGeofenceLongitude() { return geofence_longitude; }

    public float getGeofenceRadius() { return geofence_radius; }

    public boolean isHarshBreak() { return harsh_break; }

    public boolean isAcceleration() { return acceleration; }

    public boolean isCornering() { return cornering; }

    public boolean isTowing() { return towing; }
}
