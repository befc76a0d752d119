/*
 * Holds a tracked device's IMEI, serial number and engine status, and turns the status into a
 * display string and a map-pointer icon.
 */
package com.telretec.mytrax.Model;

import android.app.Activity;

import com.telretec.mytrax.R;

public class Device {
    /**
     * imei stays null until setImei is called, while serial_number starts with a non-null default.
     */
    private String imei;
    private String serial_number = "";
    private int engine_status;

    public String getImei() {
        return imei;
    }

    public void setImei(String s){
        imei = s;
    }

    public String getSerialNumber() {
        return serial_number;
    }

    public void setSerialNumber(String s){
        serial_number = s;
    }

    public void setEngineStatus( int v){
        engine_status = v;
    }

    public int getEngineStatus(){
        return engine_status;
    }

    /**
     * Only 0 reads as off; any other value, negatives included, reads as on.
     */
    public String getEngineStatus( Activity context ){
        if(engine_status == 0){
            return context.getString(R.string.status_off);
        }
        else
            return context.getString(R.string.status_on);
    }

    /**
     * Same rule as the string form: 0 gives the off pointer, anything else the on pointer.
     */
    public int getEngineStatusIcon(){
        return (engine_status == 0) ? R.drawable.pointer_off : R.drawable.pointer_on;
    }
}
