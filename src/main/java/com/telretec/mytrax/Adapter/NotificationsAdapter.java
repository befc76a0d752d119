/*
 * Lists Notification records in a RecyclerView. Each row shows a title from a string resource, the
 * creation time converted to the device's time zone, and a large icon chosen by notification type.
 * The clickableItems flag, fixed at construction, works with each record's isExpandable() to
 * decide what a tap does. With the flag set, expandable rows open the per-type list and the rest
 * open the maintenance screen. Without it, expandable rows open the event screen with the record
 * as JSON, and the rest get no click handler. One Gson instance is created in the constructor and
 * reused for every row.
 */
package com.telretec.mytrax.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telretec.mytrax.BaseActivity;
import com.telretec.mytrax.EventActivity;
import com.telretec.mytrax.Interface.ListItemViewHolderClicks;
import com.telretec.mytrax.MaintenanceActivity;
import com.telretec.mytrax.Model.Notification;
import com.telretec.mytrax.NotificationsByTypeActivity;
import com.telretec.mytrax.R;
import com.telretec.mytrax.ViewHolder.ListNotificationViewHolder;
import com.google.gson.Gson;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class NotificationsAdapter extends RecyclerView.Adapter {

    private List<Notification> notifications;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private Activity activity;
    private boolean clickableItems;
    private Gson gson;

    public NotificationsAdapter(Activity activity, List<Notification> notifications, boolean clickableItems) {
        this.notifications = notifications;
        this.activity = activity;
        this.clickableItems = clickableItems;
        gson = new Gson();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder;

        // The view type is not used; every row inflates the same notification layout.
        View v = inflater.inflate(R.layout.list_view_notification, viewGroup, false);
        viewHolder = new ListNotificationViewHolder(v);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // getTitle() yields a string resource id, which is resolved against the activity here and
        // again in the first click branch.
        final Notification notification = getNotification(i);
        ((ListNotificationViewHolder) viewHolder).setItemTitle(activity.getString(notification.getTitle()));
        // The output pattern is day-month-year followed by 24-hour time with seconds. A new
        // formatter is built on every bind.
        DateTimeFormatter outFormat = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
        // DateTime.parse reads an ISO-8601 string; a value it cannot parse throws
        // IllegalArgumentException during binding.
        DateTime dateTime = DateTime.parse(notification.getOriginCreatedAt());
        // withZone keeps the same instant and only changes the zone used for printing. For
        // example, a stored time of 12:00:00Z prints as 14:00:00 on a device whose zone is two
        // hours ahead of UTC.
        String date = outFormat.print(dateTime.withZone(DateTimeZone.getDefault()));
        ((ListNotificationViewHolder) viewHolder).setItemDateTime(date);
        ((ListNotificationViewHolder) viewHolder).setItemIcon(Notification.getNotificationBigIcon(notification.getNotificationType()));
        // Every one of the four branches sets the listener, the last one to null, so a recycled
        // holder never keeps a handler from another row.
        if (clickableItems) {

            if (notification.isExpandable()) {
                ((ListNotificationViewHolder) viewHolder).setOnClickListener(new ListItemViewHolderClicks() {
                    @Override
                    public void onListItem(View pView) {

                        // Passes the type and the already-resolved title, so the next screen
                        // receives plain values instead of the Notification object.
                        Intent notificationByTypeActivity = new Intent(activity, NotificationsByTypeActivity.class);
                        notificationByTypeActivity.putExtra("notification_type", notification.getNotificationType());
                        notificationByTypeActivity.putExtra("notification_title", activity.getString(notification.getTitle()));
                        ((BaseActivity) activity).myStartActivity(notificationByTypeActivity);
                    }
                });
            } else {
                ((ListNotificationViewHolder) viewHolder).setOnClickListener(new ListItemViewHolderClicks() {
                    @Override
                    public void onListItem(View pView) {

                        // Non-expandable notifications on the clickable list all lead to the
                        // maintenance screen with no extras.
                        Intent maintenanceActivity = new Intent(activity, MaintenanceActivity.class);
                        ((BaseActivity) activity).myStartActivity(maintenanceActivity);
                    }
                });
            }
        } else {

            if (notification.isExpandable()) {
                ((ListNotificationViewHolder) viewHolder).setOnClickListener(new ListItemViewHolderClicks() {
                    @Override
                    public void onListItem(View pView) {

                        // Sends both the event id and the whole record as JSON, using the shared
                        // Gson field.
                        Intent eventActivity = new Intent(activity, EventActivity.class);
                        eventActivity.putExtra("event_id", notification.getEventId());
                        eventActivity.putExtra("notification", gson.toJson(notification));
                        ((BaseActivity) activity).myStartActivity(eventActivity);
                    }
                });
            } else {
                ((ListNotificationViewHolder) viewHolder).setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count reflects the list passed in, read on each call.
        return notifications.size();
    }

    public Notification getNotification(int position) {
        return notifications.get(position);
    }
}
