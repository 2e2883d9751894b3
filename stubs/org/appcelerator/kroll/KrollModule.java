// Stand-in for the Titanium SDK's KrollModule: a proxy that hears of destroyed activities.
package org.appcelerator.kroll;

import android.app.Activity;

import org.appcelerator.titanium.TiApplication;

public class KrollModule extends KrollProxy {

  public KrollModule() {
    // Without a running app (a bare JVM) there is no activity to hear of.
    TiApplication app = TiApplication.getInstance();
    if (app != null) {
      app.addModule(this);
    }
  }

  /**
   * Called by TiBaseActivity when a Titanium activity is destroyed.
   */
  public void onDestroy(Activity activity) {
  }
}
