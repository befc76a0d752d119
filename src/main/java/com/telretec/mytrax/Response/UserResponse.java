package com.telretec.mytrax.Response;

import com.telretec.mytrax.Model.Device;
import com.telretec.mytrax.Model.NotificationSettings;
import com.telretec.mytrax.Model.User;
import com.telretec.mytrax.Model.Vehicle;

/**
 * The account with its notification settings, vehicle and device; each is null when absent.
 */
public class UserResponse {
    private User user;
    private NotificationSettings notification_settings;
    private Vehicle vehicle;
    private Device device;

    public User getUser() {
        return user;
    }

    public NotificationSettings getNotifications() {
        return notification_settings;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public Device getDevice() {
        return device;
    }
}
