// Stand-in for the Titanium SDK's TiViewProxy: a view as script sees it; the host makes its view
// when it lays it out.
package org.appcelerator.titanium.proxy;

import android.app.Activity;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.view.TiUIView;

public abstract class TiViewProxy extends KrollProxy {
  private TiUIView view;

  public abstract TiUIView createView(Activity activity);

  public TiUIView getOrCreateView(Activity activity) {
    if (view == null) {
      view = createView(activity);
    }
    return view;
  }
}
