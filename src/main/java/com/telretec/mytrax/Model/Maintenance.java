/*
 * Models one maintenance item for a vehicle and derives its schedule state. Mileage driven since
 * the last change is rebuilt as the recorded odometer at that change plus the GPS distance since
 * then, the current GPS odometer minus the GPS odometer at the change. That figure is compared
 * with the next-change mileage to give the remaining distance, the overdue distance and the
 * overdue test. Date checks parse the next-change date string with Joda-Time.
 */
package com.telretec.mytrax.Model;

import android.app.Activity;

import com.telretec.mytrax.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Maintenance {
    /**
     * Odometer fields are whole numbers, while the interval and next-change mileage are strings
     * parsed on demand.
     */
    private int id, current_gps_odometer, notification_type, change_interval_months, last_change_odometer, last_change_gps_odometer;
    private String title, last_change_date, change_interval_mileage, next_change_date, next_change_mileage;

    public int getId(){
        return id;
    }

    public String getTitle() { return title; }

    /**
     * Types 1 to 8 get their own icon; any other value, 0 included, keeps the menu drawable.
     */
    public int getNotificationIcon(){
        int notificationIcon = R.drawable.menu;

        switch ( notification_type ){
            case 1:
                notificationIcon = R.drawable.ic_notification_overspeeding;
                break;
            case 2:
                notificationIcon = R.drawable.ic_notification_geofence;
                break;
            case 3:
                notificationIcon = R.drawable.ic_notification_harsh_break;
                break;
            case 4:
                notificationIcon = R.drawable.ic_notification_acceleration;
                break;
            case 5:
                notificationIcon = R.drawable.ic_notification_cornering;
                break;
            case 6:
                notificationIcon = R.drawable.ic_notification_oil;
                break;
            case 7:
                notificationIcon = R.drawable.ic_notification_battery;
                break;
            case 8:
                notificationIcon = R.drawable.ic_notification_tire;
                break;
        }
        return notificationIcon;
    }

    /**
     * True only when both the last change date and the interval mileage are present; other fields
     * are not checked.
     */
    public boolean hasData(){
        if(last_change_date != null && change_interval_mileage != null){
            return true;
        }
        return false;
    }

    public String getLastChangeDate() { return last_change_date; }

    public int getLastChangeOdometer() { return last_change_odometer; }

    public int getChangeIntervalMonths() { return change_interval_months; }

    public String getChangeIntervalMileage() { return change_interval_mileage; }

    public String getNextChangeDate() { return next_change_date; }

    /**
     * Parses next_change_date as an ISO date-time, shifts it to the device's default time zone and
     * prints it as day-month-year, so near midnight the printed day can differ from the stored
     * one.
     */
    public String getUntilNextChangeDate( Activity context ){
        DateTime date = DateTime.parse(next_change_date).withZone(DateTimeZone.getDefault());
        DateTimeFormatter outFormat = DateTimeFormat.forPattern("dd-MM-yyyy");
        return outFormat.print(date);
    }

    /**
     * A null next-change mileage yields the fixed text Unknown instead of being parsed.
     */
    public String getUntilNextChangeMileage( Activity context ){
        String result = "";
        if( next_change_mileage == null){
            result = "Unknown";
        }
        else{
            // Example: next 15000, last change odometer 10000, GPS odometer now 3000 and at the
            // change 1000 gives 15000 - (10000 + 2000) = 3000 left; a negative result means the
            // target has been passed.
            int next_change = Integer.parseInt( next_change_mileage ) - (last_change_odometer + current_gps_odometer - last_change_gps_odometer);
            result = next_change + context.getString(R.string.maintenance_next_change_mileage);
        }
        return result;
    }

    /**
     * Mirror of the remaining-mileage sum: with a next-change mileage of 15000 and 16000 driven,
     * the result is 1000. Needs next_change_mileage to hold an integer, or parseInt throws
     * NumberFormatException.
     */
    public String getMileageOverdue( Activity context ){
        int mileage = (last_change_odometer + current_gps_odometer - last_change_gps_odometer) - Integer.parseInt( next_change_mileage );
        return mileage + context.getString(R.string.maintenance_overdue_text);
    }

    /**
     * getIdentifier returns 0 when no string resource named maintenance_item_ plus the title
     * exists; the raw title is then shown with underscores turned into spaces, so oil_change
     * becomes oil change.
     */
    public String getLocalizedTitle( Activity context ){
        int resTitle = context.getResources().getIdentifier("maintenance_item_" + title, "string", context.getPackageName());
        if( resTitle > 0){
            return context.getString( resTitle );
        }
        else{
            return title.replace("_", " ");
        }

    }

    /**
     * Overdue once the remaining mileage reaches zero, so landing exactly on the target counts;
     * with 3000 left it is false.
     */
    public boolean isOverdueMileage(){
        return ( (Integer.parseInt(next_change_mileage) - (last_change_odometer + current_gps_odometer - last_change_gps_odometer)) <= 0 );
    }

    /**
     * daysBetween counts whole days from now, so a due time less than a day ahead gives 0 and
     * already counts as overdue.
     */
    public boolean isOverdueDate(){
        Days days = Days.daysBetween(DateTime.now(), DateTime.parse(next_change_date));
        return ((days.getDays()) <= 0);
    }

    /**
     * The date test runs first and short-circuits, so the mileage string is parsed only when the
     * date is not overdue.
     */
    public boolean isOverdue(){
        return ( isOverdueDate() || isOverdueMileage() );
    }
}
