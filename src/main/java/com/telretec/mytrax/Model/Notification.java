/*
 * Models one received notification and maps its numeric type to display resources. Three switches
 * turn the type into a large icon, a small status-bar icon and a title string resource; each
 * handles types 1 to 8, 10, 20 and 21 and falls back to a bell or generic title for anything else.
 * The two icon lookups are static, so a raw type from a message payload can be mapped without
 * building an instance. A sorted list of type codes decides which notifications can be expanded.
 */
package com.telretec.mytrax.Model;

import com.telretec.mytrax.R;

import java.util.Arrays;

public class Notification {
    private String created_at, event_id, origin_created_at;
    private int id, vehicle_id, notification_type;
    /**
     * Arrays.binarySearch needs this array sorted ascending; a code added out of order can make
     * lookups miss it. Types 6, 7 and 8 are absent, so they are not expandable.
     */
    private int[] expendableNotifications = new int[]{1,2,3,4,5,10,20,21};

    public String getCreatedAt() { return created_at; }

    public String getEventId() { return event_id; }

    public String getOriginCreatedAt() { return origin_created_at; }

    /**
     * Returns the larger in-list icon; types outside the handled set, such as 9 or 15, get the
     * bell.
     */
    public static int getNotificationBigIcon(int notification_type){
        int notificationIcon = R.drawable.bell;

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
            case 10:
                notificationIcon = R.drawable.ic_notification_towing;
                break;
            case 20:
                notificationIcon = R.drawable.ic_notification_connected;
                break;
            case 21:
                notificationIcon = R.drawable.ic_notification_disconnected;
                break;
        }
        return notificationIcon;
    }

    /**
     * Small status-bar variant, covering the same types with the same bell fallback.
     */
    public static int getNotificationIcon(int notification_type){
        int notificationIcon = R.drawable.bell;

        switch ( notification_type ){
            case 1:
                notificationIcon = R.drawable.ic_stat_speeding;
                break;
            case 2:
                notificationIcon = R.drawable.ic_stat_geofence_violation;
                break;
            case 3:
                notificationIcon = R.drawable.ic_stat_harsh_break;
                break;
            case 4:
                notificationIcon = R.drawable.ic_stat_acceleration;
                break;
            case 5:
                notificationIcon = R.drawable.ic_stat_cornering;
                break;
            case 6:
                notificationIcon = R.drawable.ic_stat_oil_change;
                break;
            case 7:
                notificationIcon = R.drawable.ic_stat_battery;
                break;
            case 8:
                notificationIcon = R.drawable.ic_stat_tire;
                break;
            case 10:
                notificationIcon = R.drawable.ic_stat_towing;
                break;
            case 20:
                notificationIcon = R.drawable.ic_stat_connected;
                break;
            case 21:
                notificationIcon = R.drawable.ic_stat_disconnected;
                break;
        }
        return notificationIcon;
    }

    public int getNotificationType(){ return notification_type; }

    /**
     * Returns a string resource ID, not text; callers resolve it through a Context.
     */
    public int getTitle(){
        int notificationTitle = R.string.ic_notification;

        switch ( notification_type ){
            case 1:
                notificationTitle = R.string.ic_notification_overspeeding;
                break;
            case 2:
                notificationTitle = R.string.ic_notification_geofence;
                break;
            case 3:
                notificationTitle = R.string.ic_notification_harsh_break;
                break;
            case 4:
                notificationTitle = R.string.ic_notification_acceleration;
                break;
            case 5:
                notificationTitle = R.string.ic_notification_cornering;
                break;
            case 6:
                notificationTitle = R.string.ic_notification_oil;
                break;
            case 7:
                notificationTitle = R.string.ic_notification_battery;
                break;
            case 8:
                notificationTitle = R.string.ic_notification_tire;
                break;
            case 10:
                notificationTitle = R.string.ic_notification_towing;
                break;
            case 20:
                notificationTitle = R.string.ic_notification_connected;
                break;
            case 21:
                notificationTitle = R.string.ic_notification_disconnected;
                break;
        }
        return notificationTitle;
    }

    /**
     * Example: type 10 is found at index 5, giving true; type 6 gets a negative insertion point,
     * giving false.
     */
    public boolean isExpandable(){
        return ( Arrays.binarySearch(  expendableNotifications, notification_type ) >= 0 );
    }
}
