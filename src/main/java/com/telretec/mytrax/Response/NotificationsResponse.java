/*
 * Wraps the notifications list returned by the getNotifications and getNotificationsByType calls
 * in UserService.
 */
package com.telretec.mytrax.Response;

import com.telretec.mytrax.Model.Notification;

import java.util.List;

public class NotificationsResponse {

    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }


}
