// Stand-in for the Titanium SDK's TiApplication: the app, its properties, its modules and the
// activities that TiBaseActivity reports.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollModule;

public class TiApplication extends Application {
  private static TiApplication instance;
  final List<KrollModule> modules = new ArrayList<>();
  Activity rootActivity;
  Activity currentActivity;

  public TiApplication() {
    instance = this;
  }

  public static TiApplication getInstance() {
    return instance;
  }

  public void addModule(KrollModule module) {
    modules.add(module);
  }

  public TiProperties getAppProperties() {
    return new TiProperties(this);
  }

  /**
   * The installed package's version name.
   */
  public ITiAppInfo getAppInfo() {
    return () -> {
      try {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      }
      catch (PackageManager.NameNotFoundException e) {
        throw new IllegalStateException(e);
      }
    };
  }

  /**
   * The last resumed Titanium activity that is not destroyed.
   */
  public static Activity getAppCurrentActivity() {
    return instance.currentActivity;
  }

  /**
   * The first Titanium activity that is still there, else the current one.
   */
  public static Activity getAppRootOrCurrentActivity() {
    return instance.rootActivity != null ? instance.rootActivity : instance.currentActivity;
  }
}
