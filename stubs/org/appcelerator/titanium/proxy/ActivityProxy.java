// Stand-in for the Titanium SDK's ActivityProxy: an activity as script sees it, with its window.
package org.appcelerator.titanium.proxy;

import android.app.Activity;

import org.appcelerator.kroll.KrollProxy;

public class ActivityProxy extends KrollProxy {
  private final Activity activity;
  private final TiWindowProxy window = new TiWindowProxy();

  public ActivityProxy(Activity activity) {
    this.activity = activity;
  }

  public Activity getActivity() {
    return activity;
  }

  public TiWindowProxy getWindow() {
    return window;
  }
}
