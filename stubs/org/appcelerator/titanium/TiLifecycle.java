// Stand-in for the Titanium SDK's TiLifecycle: the listener types of TiBaseActivity.
package org.appcelerator.titanium;

public class TiLifecycle {
  public interface OnWindowFocusChangedEvent {
    void onWindowFocusChanged(boolean hasFocus);
  }
}
