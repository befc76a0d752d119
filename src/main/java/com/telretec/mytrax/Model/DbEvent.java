/*
 * Holds one stored event record: identifiers, timestamps, description, violation flag and text,
 * and GPS readings. Equality and hashing use only the event id, so two records with the same id
 * count as one in sets and as the same key in maps.
 */
package com.telretec.mytrax.Model;

public class DbEvent {
    /**
     * Values are read through getters; speed is the only field with a setter.
     */
    private String EVENT_ID, DEVICE_ID, CREATED_DATE, RTC, USER_PARAM_NUM, EVENT_DESCRIPTION, VIOLATION;
    private String GPS_ODOMETER, GPS_STATUS;
    private double GPS_SPEED;
    private boolean HAS_VIOLATION;
    private double GPS_LATITUDE, GPS_LONGITUDE;

    public String getEventId() { return EVENT_ID; }
    public String getDeviceId() { return DEVICE_ID; }
    public String getCreatedDate() { return CREATED_DATE; }
    public String getRTC() { return RTC; }
    public String getUserParamNum() { return USER_PARAM_NUM; }
    public String getEventDescription() { return EVENT_DESCRIPTION; }
    public boolean hasViolation() { return HAS_VIOLATION; }
    public String getViolation() { return VIOLATION; }
    public String getGpsOdometer() { return GPS_ODOMETER; }
    public String getGpsStatus() { return GPS_STATUS; }
    public double getGpsLatitude() { return GPS_LATITUDE; }
    public double getGpsLongitude() { return GPS_LONGITUDE; }

    public double getGpsSpeed(){
        return GPS_SPEED;
    }
	public void setGpsSpeed(double speed){
		GPS_SPEED = speed;
	}

    /**
     * Compares by event id alone, so records whose other fields differ are still equal.
     */
    @Override
    public boolean equals(Object o){
        return (  ((DbEvent) o).getEventId().equals( this.getEventId() ) );
    }

    /**
     * Hashes the same id that equals compares, keeping the two consistent; both need a non-null
     * id.
     */
    @Override
    public int hashCode(){
        return getEventId().hashCode();
    }
}
