/*
 * Relays every activity's lifecycle callbacks, and window focus changes, to script listeners as
 * synchronous events. Constructing an instance registers it with the application and first
 * destroys any instance built earlier, so only the newest one stays registered through this class.
 * When a TiBaseActivity is created, this proxy also subscribes to its focus changes, which arrive
 * as "focus" or "blur" events with no activity attached. An event is built only if a listener
 * exists, and its payload carries the activity proxy when the activity is a TiBaseActivity.
 */
package com.ixlenia.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.TiLifecycle;
import org.appcelerator.titanium.proxy.ActivityProxy;

public class ActivityStateProxy extends KrollProxy implements Application.ActivityLifecycleCallbacks, TiLifecycle.OnWindowFocusChangedEvent {

  /**
   * Most recently constructed instance; each new construction replaces it.
   */
  private static ActivityStateProxy instance;

  public ActivityStateProxy() {
    if (instance != null) {
      // Unregisters the earlier proxy so the same callbacks are not delivered to two proxies.
      instance.destroy();
    }
    instance = this;
    TiApplication.getInstance().registerActivityLifecycleCallbacks(this);
  }

  public void destroy() {
    TiApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
    // Clears the static only if it still points here, so destroying an older proxy after a newer
    // one exists leaves the newer one in place.
    if (instance == this) {
      instance = null;
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    if (activity instanceof TiBaseActivity) {
      TiBaseActivity tiactivity = (TiBaseActivity) activity;
      // Focus listeners are added only here, so activities created before this proxy existed never
      // report focus or blur.
      tiactivity.addOnWindowFocusChangedEventListener(this);
    }
    fireEvent("created", activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    fireEvent("started", activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    fireEvent("resumed", activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    fireEvent("paused", activity);
  }

  @Override
  public void onActivityStopped(Activity activity) {
    fireEvent("stopped", activity);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    fireEvent("destroyed", activity);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    fireEvent("saved", activity);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // The focus callback gives no activity, so the payload is an empty dict.
    fireEvent(hasFocus ? "focus" : "blur", null);
  }

  private boolean fireEvent(String event, Activity activity) {
    // Returns false without building a payload when no script listens for this event name.
    if (!hasListeners(event))
      return false;
    KrollDict data = new KrollDict();
    if (activity instanceof TiBaseActivity) {
      TiBaseActivity tiactivity = (TiBaseActivity) activity;
      ActivityProxy activityproxy = tiactivity.getActivityProxy();
      data.put("activity", activityproxy);
    }
    // The listeners run before the lifecycle callback returns.
    return fireSyncEvent(event, data);
  }
}
