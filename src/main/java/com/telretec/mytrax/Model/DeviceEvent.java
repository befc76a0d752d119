/*
 * Holds one raw device event: ids, sequence number, timestamps, user and format parameters, input
 * and driver-key fields, acceleration flags and GPS readings. Every value, numeric GPS data
 * included, is kept as a String and exposed only through a getter, so callers parse and validate
 * it themselves.
 */
package com.telretec.mytrax.Model;

public class DeviceEvent {
    /**
     * No field has a setter or a default, so any value that is never filled stays null and its
     * getter returns null.
     */
    private String device_event_id, device_event_seq_no, event_id, device_id, raw_data_id, create_date, gps_utc_date, gps_utc_time;
    private String user_number_param1, format_code_param2, input_event, i_button, excess_accel, excess_decel;
    /**
     * Latitude, longitude, speed, heading, altitude and satellite count stay in text form; parsing
     * them can throw if a value is empty or malformed.
     */
    private String gps_odometer, gps_status, gps_latitude, gps_longitude, gps_speed, gps_heading, gps_altitude, gps_sat_count;

    public String getEventId(){
        return event_id;
    }

    public String getDeviceId() { return device_id; }

    public String getRawDataId() { return raw_data_id; }

    public String getCreateDate() { return create_date; }

    public String getUserNumberParam1() { return user_number_param1; }

    public String getFormatCodeParam2() { return format_code_param2; }

    public String getDeviceEventId() { return device_event_id; }

    public String getDeviceEventSeqNo() { return device_event_seq_no; }

    public String getInputEvent() { return input_event; }

    public String getGpsOdometer() { return gps_odometer; }

    /**
     * The GPS fix date and time come as two separate strings; combining them is left to the
     * caller.
     */
    public String getGpsUtcDate() { return gps_utc_date; }

    public String getGpsUtcTime() { return gps_utc_time; }

    public String getGpsStatus() { return gps_status; }

    public String getGpsLatitude() { return gps_latitude; }

    public String getGpsLongitude() { return gps_longitude; }

    public String getGpsSpeed() { return gps_speed; }

    public String getGpsHeading() { return gps_heading; }

    public String getGpsAltitude() { return gps_altitude; }

    public String getGpsSatCount() { return gps_sat_count; }

    public String getIButton() { return i_button; }

    public String getExcessAccel() { return excess_accel; }

    public String getExcessDecel() { return excess_decel; }
}
