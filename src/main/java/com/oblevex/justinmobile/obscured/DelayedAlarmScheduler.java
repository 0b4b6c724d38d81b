/*
 * Schedules and cancels one-shot alarms that start a service, named by its class and action
 * string, after a delay from the current wall-clock time.
 */
package com.oblevex.justinmobile.obscured;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class DelayedAlarmScheduler {

    /**
     * The int time is a delay in milliseconds from the current wall-clock time, so values beyond
     * int range cannot be expressed.
     */
    @TargetApi(3)
    public static void scheduleAlarm(Context context, int i, PendingIntent pendingIntent) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + i, pendingIntent);
    }

    /**
     * Cancels the alarm set with an equal PendingIntent; if none matches, nothing changes.
     */
    @TargetApi(3)
    public static void cancelAlarm(Context context, PendingIntent pendingIntent) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    @TargetApi(3)
    public static void scheduleDelayedService(Context context, int i, Class<?> cls, String str) {
        // The class, action and request code 0 identify the PendingIntent. Scheduling the same
        // pair again therefore replaces the earlier alarm.
        Intent intent = new Intent(context, cls);
        intent.setAction(str);
        scheduleAlarm(context, i, PendingIntent.getService(context, 0, intent, 134217728));
    }

    @TargetApi(3)
    public static void cancelService(Context context, Class<?> cls, String str) {
        // Rebuilds the same Intent and request code used when scheduling, because cancellation
        // matches an equal PendingIntent rather than the same object.
        Intent intent = new Intent(context, cls);
        intent.setAction(str);
        cancelAlarm(context, PendingIntent.getService(context, 0, intent, 134217728));
    }
}
