/*
 * Contract for turning the daily reminder on and off and for reporting whether it is on.
 */
package com.talsavel.videocookbook.services.reminder;

public interface ReminderScheduler {

    boolean isEnabled();

    void schedule();

    void cancel();
}
