// Stand-in for the Titanium SDK's KrollProxy: a native object that script sees, with properties
// and event listeners.
package org.appcelerator.kroll;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KrollProxy {
  private final HashMap<String, Object> properties = new HashMap<>();
  private final HashMap<String, List<KrollFunction>> listeners = new HashMap<>();
  private final KrollObject krollObject = new KrollObject();

  public boolean hasProperty(String name) {
    return properties.containsKey(name);
  }

  public Object getProperty(String name) {
    return properties.get(name);
  }

  public void setProperty(String name, Object value) {
    properties.put(name, value);
  }

  /**
   * The stand-in's views read their properties when they act, so no view needs telling.
   */
  public void setPropertyAndFire(String name, Object value) {
    setProperty(name, value);
  }

  /**
   * What the host calls when script adds a listener.
   */
  public void addEventListener(String event, KrollFunction listener) {
    listeners.computeIfAbsent(event, key -> new ArrayList<>()).add(listener);
  }

  public boolean hasListeners(String event) {
    return listeners.containsKey(event);
  }

  /**
   * The stand-in delivers at once, as fireSyncEvent does; true when a listener got it.
   */
  public boolean fireEvent(String event, Object data) {
    return fireSyncEvent(event, data);
  }

  /**
   * data is a KrollDict, or null for none.
   */
  @SuppressWarnings("unchecked")
  public boolean fireSyncEvent(String event, Object data) {
    if (!hasListeners(event)) {
      return false;
    }
    for (KrollFunction listener : listeners.get(event)) {
      listener.callAsync(krollObject, (HashMap<String, Object>) data);
    }
    return true;
  }

  public KrollObject getKrollObject() {
    return krollObject;
  }

  /**
   * The runtime thread is the main thread here.
   */
  public void runOnRuntimeThread(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
