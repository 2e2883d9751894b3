/*
 * Checks the module's alarm cancelling and the receiver that runs on ACTION_MY_PACKAGE_REPLACED.
 * setAlarm sets alarms the way the alarm module does, with the id as both the PendingIntent
 * request code and the data URI, and alarmIds reads them back from Robolectric's AlarmManager
 * shadow by request code. The upgrade path depends on the ACTIVE app property: when it is true,
 * the receiver cancels some alarms, writes the flag false and clears notifications. When it is
 * false, alarms and notifications stay.
 */
package com.ixlenia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import bencoding.alarmmanager.AlarmNotificationListener;

import java.util.List;
import java.util.stream.Collectors;

import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeBroadcastReceiverTest {
  /**
   * The receiver logs under this tag; the tests read its messages from ShadowLog to see that
   * onReceive ran to its end.
   */
  private static final String TAG = "AppUpgradeBroadcastReceiver";
  /**
   * App property that, when true, makes the receiver cancel alarms and clear notifications.
   */
  private static final String ACTIVE = "com.ixlenia.state.alarm.active";
  private TiApplication app;
  private TiProperties properties;
  private NotificationManager notifications;

  @Before
  public void setUp() {
    app = TiApplication.getInstance();
    properties = app.getAppProperties();
    notifications = app.getSystemService(NotificationManager.class);
    // notifyAndUpgrade posts its notification to this channel.
    notifications.createNotificationChannel(new NotificationChannel("alarms", "Alarms", NotificationManager.IMPORTANCE_DEFAULT));
  }

  /**
   * Sets an alarm as the alarm module does: its PendingIntent is told apart by the id.
   */
  private void setAlarm(int alarmId) {
    // Both the data URI and the request code differ per id, so FLAG_UPDATE_CURRENT replaces only
    // an earlier PendingIntent with the same id.
    Intent intent = new Intent(app, AlarmNotificationListener.class).setData(Uri.parse("alarmId://" + alarmId));
    PendingIntent operation = PendingIntent.getBroadcast(app, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    app.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, 60_000, operation);
  }

  private List<Integer> alarmIds() {
    // Sorting makes comparisons independent of scheduling order, e.g. alarms set as 1002 then 1001
    // give [1001, 1002].
    return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
      .map(alarm -> shadowOf(alarm.operation).getRequestCode()).sorted().collect(Collectors.toList());
  }

  private void notifyAndUpgrade() {
    // One notification is posted first so each test can see whether the receiver cleared it.
    notifications.notify(1, new Notification.Builder(app, "alarms").setSmallIcon(android.R.drawable.ic_dialog_info).build());
    app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
    // The broadcast is delivered through the main looper; idling it runs the receiver before the
    // assertions.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(ShadowLog.getLogsForTag(TAG).stream().anyMatch(log -> log.msg.equals("onReceive end.")));
  }

  @Test
  public void cancelsOneAlarmWhereItsPendingIntentExists() {
    setAlarm(1001);
    setAlarm(1002);
    // True because a PendingIntent for 1001 exists; 1003 was never set, so it gives false.
    assertTrue(new HelperModule().cancelAlarmNotification(1001));
    assertEquals(List.of(1002), alarmIds());
    assertFalse(new HelperModule().cancelAlarmNotification(1003));
  }

  @Test
  public void upgradeCancelsActiveAlarmsOnceAndNotificationsOnce() {
    // The installed versionName set here is the new version the receiver logs.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
    properties.setBool(ACTIVE, true);
    // Of these six alarms, the test expects only 1000 and 1008 to remain after the upgrade.
    for (int alarmId : new int[] {1000, 1001, 1007, 1008, 2001, 2007}) {
      setAlarm(alarmId);
    }
    notifyAndUpgrade();
    assertTrue(ShadowLog.getLogsForTag(TAG).stream()
      .anyMatch(log -> log.msg.equals("Replacing app package version 0 with 2.0")));
    assertEquals(List.of(1000, 1008), alarmIds());
    // The default passed to getBool is true, so false proves the receiver stored false.
    assertFalse(properties.getBool(ACTIVE, true));
    assertEquals(0, shadowOf(notifications).size());

    // The flag now false: alarms stay, and notifications are not cleared twice.
    setAlarm(1001);
    // The second run finds the flag false, so the re-set 1001 stays and the newly posted
    // notification remains.
    notifyAndUpgrade();
    assertEquals(List.of(1000, 1001, 1008), alarmIds());
    assertEquals(1, shadowOf(notifications).size());
  }

  @Test
  public void withoutTheAlarmFlagNothingIsCancelled() {
    // ACTIVE is never set in this test, so the receiver must leave the alarm and the notification
    // alone.
    setAlarm(1001);
    notifyAndUpgrade();
    assertEquals(List.of(1001), alarmIds());
    assertEquals(1, shadowOf(notifications).size());
  }
}
