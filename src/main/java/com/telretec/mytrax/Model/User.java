package com.telretec.mytrax.Model;

/**
 * The signed-in account. Fields keep the JSON key names so Gson can fill them.
 */
public class User {
    private String email, fullname, phone, authentication_token;
    private NotificationSettings notification_settings;

    public String getEmail() { return email; }

    public String getFullname() { return fullname; }

    public String getPhone() { return phone; }

    public String getAuthenticationToken() { return authentication_token; }

    public NotificationSettings getNotificationSettings() { return notification_settings; }

    public void setNotificationSettings(NotificationSettings notificationSettings) {
        this.notification_settings = notificationSettings;
    }
}
