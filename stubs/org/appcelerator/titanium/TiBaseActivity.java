// Stand-in for the Titanium SDK's TiBaseActivity: an activity of the app's, with its proxy, its
// focus listeners and its state reported to TiApplication and the modules.
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.proxy.ActivityProxy;

public class TiBaseActivity extends Activity {
  private final List<TiLifecycle.OnWindowFocusChangedEvent> focusListeners = new ArrayList<>();
  private ActivityProxy activityProxy;
  private boolean inForeground;

  /**
   * This stub's onCreate sets no content view and opens no window, unlike the Titanium SDK's
   * TiBaseActivity, whose onCreate builds the activity's layout and window.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Made first, so the lifecycle callbacks of super.onCreate find it.
    activityProxy = new ActivityProxy(this);
    TiApplication app = TiApplication.getInstance();
    if (app.rootActivity == null) {
      app.rootActivity = this;
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    inForeground = true;
    TiApplication.getInstance().currentActivity = this;
  }

  @Override
  protected void onPause() {
    super.onPause();
    inForeground = false;
  }

  @Override
  protected void onDestroy() {
    TiApplication app = TiApplication.getInstance();
    for (KrollModule module : new ArrayList<>(app.modules)) {
      module.onDestroy(this);
    }
    if (app.currentActivity == this) {
      app.currentActivity = null;
    }
    if (app.rootActivity == this) {
      app.rootActivity = null;
    }
    super.onDestroy();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    for (TiLifecycle.OnWindowFocusChangedEvent listener : focusListeners) {
      listener.onWindowFocusChanged(hasFocus);
    }
  }

  public ActivityProxy getActivityProxy() {
    return activityProxy;
  }

  public void addOnWindowFocusChangedEventListener(TiLifecycle.OnWindowFocusChangedEvent listener) {
    focusListeners.add(listener);
  }

  public boolean isInForeground() {
    return inForeground;
  }
}
