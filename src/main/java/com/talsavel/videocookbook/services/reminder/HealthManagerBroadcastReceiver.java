/*
 * Shows a notification when the reminder alarm broadcast arrives. onReceive checks the msg extra
 * set by AlarmReminderScheduler and, for health_alert, builds a notification that opens
 * TodayActivity. On Android O and later it creates the notification channel first, because
 * notifications there are posted to a channel.
 */
package com.talsavel.videocookbook.services.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.talsavel.videocookbook.MyApplication;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.activity.TodayActivity;

public class HealthManagerBroadcastReceiver extends BroadcastReceiver {

    private void showHealthAlert(Context context) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        Intent intent = new Intent(context, TodayActivity.class);
        // FLAG_ONE_SHOT lets the tap intent be sent only once, and setAutoCancel removes the
        // notification on that tap.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "health_alert_channel")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("主廚到我家")
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating a channel that already exists does not reset
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("health_alert_channel", "主廚到我家", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setDescription("主廚到我家");
            notificationManager.createNotificationChannel(channel);
        }
        // A fixed ID of 0 makes each new alert replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts whose msg extra equals health_alert show an alert; any other value is
        // ignored.
        if (intent.getExtras().get("msg").equals("health_alert")) {
            showHealthAlert(context);
        }
    }
}
