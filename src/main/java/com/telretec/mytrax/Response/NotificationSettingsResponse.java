/*
 * Wraps the notification_settings object returned by the settings calls in UserService;
 * getNotifications returns that settings object.
 */
package com.telretec.mytrax.Response;

import com.telretec.mytrax.Model.NotificationSettings;

public class NotificationSettingsResponse {

    private NotificationSettings notification_settings;

    public NotificationSettings getNotifications() {
        return notification_settings;
    }

}
