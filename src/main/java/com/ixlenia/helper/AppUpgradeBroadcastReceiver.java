/*
 * Reads stored version properties and logs them on receipt. If the "alarm.active" flag is stored
 * and true, it cancels pending alarm broadcasts for ids 1001–1007 and 2001–2007 and resets the
 * flag. It then clears all notifications once, recording that in the "alarm.cleared" flag. Any
 * exception is logged and swallowed, so the receiver always reaches its final log line. The static
 * cancelAlarmNotification is also used by HelperModule.
 */
package com.ixlenia.helper;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bencoding.alarmmanager.AlarmNotificationListener;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;

public class AppUpgradeBroadcastReceiver extends BroadcastReceiver {

  private static final String tag = "AppUpgradeBroadcastReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(tag, "onReceive...");
    try {
      TiProperties props = TiApplication.getInstance().getAppProperties();
      // "0" when no version was ever stored; both versions are only logged.
      String oldVersion = props.getString("com.ixlenia.app.version", "0");
      String currentVersion = TiApplication.getInstance().getAppInfo().getVersion();
      Log.i(tag, "Replacing app package version " + oldVersion + " with " + currentVersion);
      // When this property was never set, the whole cleanup is skipped, including the notification
      // clearing below.
      if (props.hasProperty("com.ixlenia.state.alarm.active")) {
        Log.d(tag, "hasProperty com.ixlenia.state.alarm.active");
        if (props.getBool("com.ixlenia.state.alarm.active", false)) {
          // The upper bound is exclusive: seven ids, 1001 to 1007, and likewise 2001 to 2007
          // below.
          for (int alarmId = 1001; alarmId < 1008; alarmId++) {
            boolean canceled = cancelAlarmNotification(alarmId);
            Log.i(tag, "cancelAlarmNotification #" + alarmId + ": " + canceled);
          }
          for (int alarmId = 2001; alarmId < 2008; alarmId++) {
            boolean canceled = cancelAlarmNotification(alarmId);
            Log.i(tag, "cancelAlarmNotification #" + alarmId + ": " + canceled);
          }
          // Reset so a later receipt does not repeat the cancellations.
          props.setBool("com.ixlenia.state.alarm.active", false);
        }
        // Once set true, this flag makes later receipts skip cancelAll.
        if (!props.getBool("com.ixlenia.state.alarm.cleared", false)) {
          NotificationManager notifMgr = (NotificationManager) TiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
          notifMgr.cancelAll();
          props.setBool("com.ixlenia.state.alarm.cleared", true);
        }
      }
    } catch (Exception ex) {
      Log.e(tag, ex.toString());
    }

    Log.d(tag, "onReceive end.");
  }

  /**
   * Rebuilds the PendingIntent with the same component, data URI and request code; FLAG_NO_CREATE
   * returns the matching one or null without creating one, so false means no such alarm was
   * pending.
   */
  public static boolean cancelAlarmNotification(int alarmId)
  {
    AlarmManager alarmManager = (AlarmManager)TiApplication.getInstance().getApplicationContext().getSystemService(Context.ALARM_SERVICE);

    Intent intent = new Intent(TiApplication.getInstance().getApplicationContext(), AlarmNotificationListener.class);
    intent.setData(Uri.parse("alarmId://" + String.valueOf(alarmId)));
    PendingIntent sender = PendingIntent.getBroadcast(TiApplication.getInstance().getApplicationContext(), alarmId, intent, PendingIntent.FLAG_NO_CREATE);
    if (sender == null) {
      return false;
    }
    alarmManager.cancel(sender);
    return true;
  }
}
