/*
 * Turns incoming Firebase Cloud Messaging messages into a local notification. onMessageReceived
 * logs the sender and any data payload. Only when the message also carries a notification payload
 * does it pass that payload's body to showNotification. showNotification builds a notification
 * that opens TodayActivity when tapped, registers the "daily_notification" channel on Android O
 * and later, and posts the notification under a fixed id.
 */
package com.talsavel.videocookbook.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.activity.TodayActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(String remoteBody) {

        Intent intent = new Intent(this, TodayActivity.class);
        // If TodayActivity is already in the task, the activities above it are closed so a tap
        // does not stack another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once, so a single tap consumes it.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);


        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel id must match the channel registered below; on Android O and later a
        // notification sent to a channel that does not exist is not shown.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "daily_notification")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("主廚到我家")
                .setContentText(remoteBody)
                .setAutoCancel(true)
                .setSound(uri)
                .setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CharSequence name = "主廚到我家";// The user-visible name of the channel.
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Notification channels are required from Android O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel("daily_notification", name, importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setDescription(name.toString());
            // This runs on every message; recreating an existing channel does not reset the
            // importance or other settings the user has changed.
            notificationManager.createNotificationChannel(mChannel);
        }

        // The id is always 0, so each new message replaces the previous notification instead of
        // adding another one.
        notificationManager.notify(0,mBuilder.build());


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MessagingService", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MessagingService", "Message data payload: " + remoteMessage.getData());

        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MessagingService", "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // Data-only messages reach only the log above and never produce a notification.
            showNotification(remoteMessage.getNotification().getBody());
        }


    }
}
