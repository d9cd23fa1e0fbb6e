/*
 * Checks two ways the app posts notifications: a push message handled by
 * MyFirebaseMessagingService, and the health reminder alarm that HealthManagerBootReceiver
 * schedules at boot. Both read the posted notification back from the shadow NotificationManager.
 * The reminder has to be turned on in CookPreferences first, because the receiver schedules
 * nothing while it is off.
 */
package com.talsavel.videocookbook.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talsavel.videocookbook.core.CookPreferences;
import com.talsavel.videocookbook.message.MyFirebaseMessagingService;
import com.talsavel.videocookbook.services.reminder.HealthManagerBootReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushMessagePostsNotification() {
        // The intent carries the messaging event action, a sender under "from" and the
        // notification body under "gcm.notification.body".
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("gcm.notification.body", "新影片上架");
        // create must run before startCommand, which passes flags 0 and start id 1 and reaches the
        // message handler.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("新影片上架", shadowOf(n).getContentText().toString());
    }

    @Test
    public void bootReceiverSchedulesAndAlarmPostsHealthNotification() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        new HealthManagerBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // While the reminder is off, as it is in fresh preferences, boot schedules no alarm.
        assertNull(alarms.getNextScheduledAlarm());

        new CookPreferences(app).setHealthReminder(true);
        new HealthManagerBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Sending the alarm's PendingIntent fires it at once. Idling the main looper then delivers
        // the result before the notification is read.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("主廚到我家", shadowOf(n).getContentTitle().toString());
    }
}
