/*
 * Implements ReminderScheduler with AlarmManager and a flag in CookPreferences. schedule sets a
 * single wake-up alarm one day ahead that broadcasts to HealthManagerBroadcastReceiver and records
 * the reminder as on. cancel only records it as off, and isEnabled reads the flag back.
 */
package com.talsavel.videocookbook.services.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talsavel.videocookbook.core.CookPreferences;

public class AlarmReminderScheduler implements ReminderScheduler {
    private final Context context;
    private CookPreferences preferences;

    public AlarmReminderScheduler(Context context) {
        this.context = context;
        preferences = new CookPreferences(this.context);
    }

    @Override
    public boolean isEnabled() {
        return preferences.isHealthReminder();
    }

    @Override
    public void schedule() {
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this.context,
                HealthManagerBroadcastReceiver.class);
        intent.putExtra("msg", "health_alert");
        // AlarmManager replaces an alarm whose PendingIntent matches, so calling schedule again
        // with request code 1 and the same intent moves the alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 1, intent, PendingIntent.FLAG_ONE_SHOT);
        // RTC_WAKEUP wakes the device at that wall-clock time, here now plus INTERVAL_DAY, 24
        // hours; set fires once and does not repeat.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);

        preferences.setHealthReminder(true);
    }

    @Override
    public void cancel() {
        preferences.setHealthReminder(false);
    }
}
