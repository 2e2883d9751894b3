// Stand-in for the Titanium SDK's KrollRuntime: runs scripts with Rhino in interpreted mode.
package org.appcelerator.kroll;

import android.content.Context;

import org.mozilla.javascript.Scriptable;

public class KrollRuntime {
  /**
   * What script reads for a value that is not set.
   */
  public static final Object UNDEFINED = org.mozilla.javascript.Undefined.instance;

  private static final KrollRuntime instance = new KrollRuntime();
  private Scriptable globalScope;

  public static KrollRuntime getInstance() {
    return instance;
  }

  public static boolean isInitialized() {
    return instance.globalScope != null;
  }

  /**
   * Makes the runtime's global scope, which every module's scope then builds on.
   */
  public static void init(Context context, KrollRuntime runtime) {
    org.mozilla.javascript.Context cx = enter();
    try {
      runtime.globalScope = cx.initStandardObjects();
    }
    finally {
      org.mozilla.javascript.Context.exit();
    }
  }

  /**
   * Runs source in a scope of its own; the script's errors reach the caller.
   */
  public void doRunModule(String source, String filename, KrollProxy activityProxy) {
    org.mozilla.javascript.Context cx = enter();
    try {
      Scriptable scope = cx.newObject(globalScope);
      scope.setPrototype(globalScope);
      scope.setParentScope(null);
      cx.evaluateString(scope, source, filename, 1, null);
    }
    finally {
      org.mozilla.javascript.Context.exit();
    }
  }

  private static org.mozilla.javascript.Context enter() {
    org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
    // Interpreted mode makes no classes at run time, which Android can't load.
    cx.setInterpretedMode(true);
    return cx;
  }
}
