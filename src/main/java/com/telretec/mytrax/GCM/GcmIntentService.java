package com.telretec.mytrax.GCM;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.telretec.mytrax.Event.DummyNotificationEvent;
import com.telretec.mytrax.Event.NotificationEvent;
import com.telretec.mytrax.Model.Notification;
import com.telretec.mytrax.NotificationsActivity;
import com.telretec.mytrax.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.greenrobot.event.EventBus;

/**
 * Handles messages handed over by GcmBroadcastReceiver. Each message is delivered to a live
 * NotificationEvent subscriber or shown as a system notification.
 */
public class GcmIntentService extends IntentService {

    public static final String TAG = GcmIntentService.class.getSimpleName();
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    public GcmIntentService(){
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver
        String messageType = gcm.getMessageType(intent);

        // Sends with no payload and non-message types such as deleted or send-error are ignored.
        // The wake lock is still released below.
        if(!extras.isEmpty()) {
            if( GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // Only send notification if no one listens for the event.
                if( EventBus.getDefault().hasSubscriberForEvent(NotificationEvent.class) ) {
                    EventBus.getDefault().post(new NotificationEvent(extras));
                }
                else{
                    sendNotification(extras);
                }

                // Also notify when no one listens for the dummy event.
                if( EventBus.getDefault().hasSubscriberForEvent(NotificationEvent.class)
                        && !EventBus.getDefault().hasSubscriberForEvent(DummyNotificationEvent.class) ){
                    // Only when the event was posted above, so one message notifies once. With a
                    // NotificationEvent subscriber but no DummyNotificationEvent subscriber, the
                    // event is posted and a notification is shown too.
                    sendNotification(extras);
                }
            }
        }
        // Releases the wake lock taken by the receiver. It must stay outside the branches so that
        // every path reaches it.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    /**
     * A missing or non-numeric "notification_type" throws NumberFormatException, because
     * parseInt(null) throws it too. In that case nothing is shown.
     */
    public void sendNotification( Bundle extra ){
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notIntent = new Intent( this, NotificationsActivity.class );
        // Request code 0 and no flags, so every notification reuses one PendingIntent that opens
        // the notification list.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notIntent, 0);


        try {
            int icon = Notification.getNotificationIcon(Integer.parseInt(extra.getString("notification_type")));

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(icon)
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentTitle( extra.getString("title", "MyTrax") )
                            .setStyle(new NotificationCompat.BigTextStyle().bigText( extra.getString("message", getString(R.string.other_act_new_notification)) ))
                            .setContentText( extra.getString("message", getString(R.string.other_act_new_notification)) );
            mBuilder.setContentIntent(contentIntent);

            // One notification per type; a newer one of the same type replaces the older.
            int notificationId = Integer.parseInt( extra.getString("notification_type") );
            mNotificationManager.notify(notificationId, mBuilder.build());
        }
        catch (NumberFormatException e){
            Log.e(TAG, "Error parsing notification icon and type");
        }

    }

}
