// Stand-in for the Titanium SDK's KrollFunction: a script function that native code calls.
package org.appcelerator.kroll;

import java.util.HashMap;

public interface KrollFunction {
  void callAsync(KrollObject krollObject, HashMap<String, Object> args);
}
