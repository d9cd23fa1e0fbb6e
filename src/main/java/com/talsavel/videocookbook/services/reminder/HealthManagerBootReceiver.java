/*
 * Restores reminder state when the broadcast arrives: if the stored flag is on, it schedules a
 * fresh one-day alarm through the application's ReminderScheduler, and otherwise calls cancel. The
 * application context must be a MyApplication.
 */
package com.talsavel.videocookbook.services.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsavel.videocookbook.MyApplication;

public class HealthManagerBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        if (app.getReminderScheduler().isEnabled()) {
            app.getReminderScheduler().schedule();
        } else {
            app.getReminderScheduler().cancel();
        }
    }

}
