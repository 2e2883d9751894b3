// Stand-in for the Titanium SDK's TiUIView: the native view behind a view proxy.
package org.appcelerator.titanium.view;

import android.view.View;

import org.appcelerator.titanium.proxy.TiViewProxy;

public abstract class TiUIView {
  protected TiViewProxy proxy;
  protected View nativeView;

  public TiUIView(TiViewProxy proxy) {
    this.proxy = proxy;
  }

  public View getNativeView() {
    return nativeView;
  }
}
