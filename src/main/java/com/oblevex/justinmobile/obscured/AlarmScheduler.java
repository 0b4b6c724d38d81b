package com.oblevex.justinmobile.obscured;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/** Helper to set repeating alarms */
public class AlarmScheduler {

  /**
   * Sets a repeating alarm based on the time elapsed since boot. It does not wake up the device.
   *
   * @param context Application context
   * @param millis Repeating time in milliseconds
   * @param alarmIntent Action to make the alarm trigger
   */
  @TargetApi(Build.VERSION_CODES.CUPCAKE)
  public static void setRepeatingAlarm(
      Context context, int millis, PendingIntent alarmIntent) {
    // Uses elapsed time since boot, so wall clock changes do not shift the alarm, and the first
    // trigger is immediate.
    AlarmManager alarmMgr =
        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME,
        SystemClock.elapsedRealtime(), millis,
        alarmIntent);
  }

  /** Cancel alarm */
  @TargetApi(Build.VERSION_CODES.CUPCAKE)
  public static void cancelAlarm(Context context, PendingIntent alarmIntent) {
    AlarmManager alarmMgr =
        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmMgr.cancel(alarmIntent);
  }

  /**
   * Schedules a service start repeating every millis milliseconds without waking the device.
   */
  @TargetApi(Build.VERSION_CODES.CUPCAKE)
  public static void setRepeatingService(
      Context context, int millis, Class<?> serviceClass, String serviceAction) {
    Intent serviceIntent = new Intent(context, serviceClass);
    serviceIntent.setAction(serviceAction);

    // Request code 0 with FLAG_UPDATE_CURRENT means the same service class and action map to one
    // PendingIntent, which is what lets cancelService match it.
    PendingIntent alarmIntent = PendingIntent.getService(context, 0, serviceIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    setRepeatingAlarm(context, millis, alarmIntent);
  }

  /**
   * Rebuilds an equal PendingIntent so AlarmManager can find and cancel the alarm set by
   * setRepeatingService.
   */
  @TargetApi(Build.VERSION_CODES.CUPCAKE)
  public static void cancelService(
      Context context, Class<?> serviceClass, String serviceAction) {
    Intent serviceIntent = new Intent(context, serviceClass);
    serviceIntent.setAction(serviceAction);

    PendingIntent alarmIntent = PendingIntent.getService(context, 0, serviceIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    cancelAlarm(context, alarmIntent);
  }

}
