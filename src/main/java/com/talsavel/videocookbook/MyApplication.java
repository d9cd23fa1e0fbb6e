/*
 * Sets up process-wide services in onCreate, before any activity runs: a Picasso instance in the
 * static imageLoader, the ActiveAndroid database, and an AlarmReminderScheduler that
 * getReminderScheduler returns.
 */
package com.talsavel.videocookbook;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.squareup.picasso.Picasso;
import com.talsavel.videocookbook.services.reminder.AlarmReminderScheduler;
import com.talsavel.videocookbook.services.reminder.ReminderScheduler;

/**
 * Application object: holds the app's Picasso image loader and the health reminder scheduler.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs; all callers share this one instance.
     */
    public static Picasso imageLoader;

    private ReminderScheduler reminderScheduler;

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = new Picasso.Builder(this).build();
        ActiveAndroid.initialize(this);
        reminderScheduler = new AlarmReminderScheduler(this);
    }

    public ReminderScheduler getReminderScheduler() {
        return reminderScheduler;
    }
}
