/*
 * Script-facing module that exposes window and system-bar controls, soft-keyboard hiding,
 * foreground checks, task finishing, job scheduling and alarm cancellation, plus factories for
 * TextFieldProxy and ActivityStateProxy. It keeps static state: the last constructed instance, and
 * the "titanium" SharedPreferences, which onAppCreate must set before applyStringProperty runs.
 * Jobs scheduled here run ScriptModuleJobService. A script ends a job through finishJob, which
 * sends the local broadcast "FinishJob_<id>" that the service listens for.
 */
package com.ixlenia.helper;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.proxy.ActivityProxy;
import org.appcelerator.titanium.proxy.TiWindowProxy;

public class HelperModule extends KrollModule {
  /**
   * Last constructed module; each construction overwrites it.
   */
  private static HelperModule instance;
  /**
   * Null until onAppCreate runs; applyStringProperty dereferences it.
   */
  private static SharedPreferences preferences;
  private static final String tag = "HelperModule";
  /**
   * Shared with ScriptModuleJobService; job 7 uses the action "FinishJob_7".
   */
  public static final String finishJobBroadcastActionPrefix = "FinishJob";

  public static HelperModule getInstance() {
    return instance;
  }

  public HelperModule() {
    instance = this;
  }

  @Override
  public void onDestroy(Activity activity) {
    // The activity's destroy is forwarded as a synchronous event, and only when a listener exists.
    if (!hasListeners("destroy"))
      return;
    KrollDict data = new KrollDict();
    if (activity instanceof TiBaseActivity) {
      TiBaseActivity tiactivity = (TiBaseActivity)activity;
      ActivityProxy activityproxy = tiactivity.getActivityProxy();
      data.put("activity", activityproxy);
    }
    fireSyncEvent("destroy", data);
  }

  public void applyStringProperty(String name, String value) {
    SharedPreferences.Editor editor = preferences.edit();
    // A null value removes the key instead of storing null.
    if (value == null) {
      editor.remove(name);
    }
    else {
      editor.putString(name, value);
    }
    // apply updates the in-memory preferences at once and writes to disk in the background.
    editor.apply();
  }

  public static void onAppCreate(TiApplication app) {
    preferences = app.getApplicationContext().getSharedPreferences("titanium", Context.MODE_PRIVATE);
  }

  public void setFlags(ActivityProxy activity, int flags, int mask) {
    // Only the bits set in mask change; for example, flags 0 with a mask bit clears that bit.
    activity.getActivity().getWindow().setFlags(flags, mask);
  }

  public int getSystemUiVisibility(ActivityProxy activity) {
    return activity.getActivity().getWindow().getDecorView().getSystemUiVisibility();
  }

  public void setSystemUiVisibility(ActivityProxy activity, int visibility) {
    activity.getActivity().getWindow().getDecorView().setSystemUiVisibility(visibility);
  }

  public void setStatusBarColor(ActivityProxy activity, String color) {
    // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name, and throws
    // IllegalArgumentException otherwise.
    activity.getActivity().getWindow().setStatusBarColor(Color.parseColor(color));
  }

  public void setNavigationBarColor(ActivityProxy activity, String color) {
    activity.getActivity().getWindow().setNavigationBarColor(Color.parseColor(color));
  }

  public void setNavigationBarColorAnimated(ActivityProxy activity, String color, long durationMS) {
    final Window window = activity.getActivity().getWindow();
    int startColor = window.getNavigationBarColor();
    int endColor = Color.parseColor(color);

    // ofArgb interpolates each ARGB channel separately, starting from the bar's current color;
    // each frame applies the animated value in the listener below.
    ValueAnimator animator = ValueAnimator.ofArgb(startColor, endColor).setDuration(durationMS);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        window.setNavigationBarColor((Integer)valueAnimator.getAnimatedValue());
      }
    });
    animator.start();
  }

  public boolean hideSoftInputFromWindow(ActivityProxy activity, final KrollFunction callback) {
    View view = activity.getActivity().getCurrentFocus();
    // With no focused view, this returns false and the callback is never called.
    if (view == null) {
      return false;
    }
    InputMethodManager imm = (InputMethodManager)activity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // With a null handler, onReceiveResult runs on the thread that delivers the result, and
    // callAsync passes the result code to the script.
    return imm.hideSoftInputFromWindow(view.getWindowToken(), 0, new ResultReceiver(null) {
      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
        KrollDict dict = new KrollDict();
        dict.put("result", resultCode);
        callback.callAsync(getKrollObject(), dict);
      }
    });
  }

  public TextFieldProxy createTextField() {
    return new TextFieldProxy();
  }

  public ActivityStateProxy createActivityState() {
    return new ActivityStateProxy();
  }

  public boolean isEmulator() {
    return V8Runtime.isEmulator();
  }

  public boolean appInBackground() {
    // Both checks return false when the current activity is null or not a TiBaseActivity.
    return isActivityInBackground(TiApplication.getAppCurrentActivity());
  }

  public boolean appInForeground() {
    return isActivityInForeground(TiApplication.getAppCurrentActivity());
  }

  public boolean isActivityInBackground(ActivityProxy activity) {
    return isActivityInBackground(activity.getActivity());
  }

  public boolean isActivityInForeground(ActivityProxy activity) {
    return isActivityInForeground(activity.getActivity());
  }

  /**
   * A non-Ti activity counts as neither background nor foreground.
   */
  private boolean isActivityInBackground(Activity activity) {
    if (activity instanceof TiBaseActivity) {
      TiBaseActivity tiActivity = (TiBaseActivity) activity;
      return tiActivity.isInForeground() == false;
    }
    return false;
  }

  private boolean isActivityInForeground(Activity activity) {
    if (activity instanceof TiBaseActivity) {
      TiBaseActivity tiActivity = (TiBaseActivity) activity;
      return tiActivity.isInForeground() == true;
    }
    return false;
  }

  public void finishAffinity() {
    TiApplication.getAppRootOrCurrentActivity().finishAffinity();
  }

  public void finishAndRemoveTask() {
    TiApplication.getAppRootOrCurrentActivity().finishAndRemoveTask();
  }

  public void exit() {
    // Ends the process immediately, without finishing activities first.
    System.exit(0);
  }

  @SuppressWarnings("deprecation")
  public String getLaunchActivityName() {
    TiApplication application = TiApplication.getInstance();
    PackageManager pm = application.getPackageManager();
    Intent intent = pm.getLaunchIntentForPackage(application.getPackageName());
    List<ResolveInfo> info = null;
    if (intent != null) {
      info = pm.queryIntentActivities(intent, 0);
    }
    if (info != null) {
      return info.get(0).activityInfo.name;
    }
    return "";
  }

  public int getApplicationInfoUId() {
    return TiApplication.getInstance().getApplicationInfo().uid;
  }

  public boolean hasActivityWindowFocus(ActivityProxy activity) {
    Activity act = activity.getActivity();
    // A proxy with no live activity yields false.
    return act != null && act.hasWindowFocus();
  }

  public TiWindowProxy getActivityWindow(ActivityProxy activity) {
    return activity.getWindow();
  }

  public boolean cancelAlarmNotification(int id) {
    return AppUpgradeBroadcastReceiver.cancelAlarmNotification(id);
  }

  /**
   * A negative delayMS sets no minimum latency; true is returned only on RESULT_SUCCESS.
   * Scheduling an id that is already pending replaces that job, and persisting it across reboots
   * requires the boot-completed permission.
   */
  public boolean scheduleJob(int jobId, long delayMS, boolean requireNetwork) {
    Log.d(tag, "scheduleJob: " + jobId);
    Context context = TiApplication.getInstance();
    JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);

    ComponentName jobService = new ComponentName(context, ScriptModuleJobService.class);
    JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(jobId, jobService);
    if (delayMS >= 0) {
      jobInfoBuilder.setMinimumLatency(delayMS);
    }
    if (requireNetwork) {
      jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
    }
    jobInfoBuilder.setPersisted(true);

    boolean result = true;
    if (jobScheduler.schedule(jobInfoBuilder.build()) != JobScheduler.RESULT_SUCCESS) {
      result = false;
    }
    return result;
  }

  public void cancelJob(int jobId) {
    Log.d(tag, "cancelJob: " + jobId);
    Context context = TiApplication.getInstance();
    JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
    // Cancelling an id that has no pending job has no effect.
    jobScheduler.cancel(jobId);
  }

  public void finishJob(int jobId) {
    Log.d(tag, "finishJob: " + jobId);
    Context context = TiApplication.getInstance();
    // Received only by the running service's receiver registered for this job id.
    Intent intent = new Intent(finishJobBroadcastActionPrefix + "_" + jobId);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public boolean isModuleValid() {
    return true;
  }

}
