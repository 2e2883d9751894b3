// Stand-in for the alarm module's AlarmNotificationListener: the receiver its alarms' PendingIntents
// target. Showing the alarm's notification is the alarm module's own work, not this module's.
package bencoding.alarmmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.appcelerator.kroll.common.Log;

public class AlarmNotificationListener extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i("AlarmNotificationListener", "alarm " + intent.getData());
  }
}
