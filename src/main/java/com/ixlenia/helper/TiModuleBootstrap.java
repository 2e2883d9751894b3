/*
 * Passes module bootstrapping to a native method when the runtime loads this external module.
 */
package com.ixlenia.helper;

import org.appcelerator.kroll.KrollExternalModule;

public class TiModuleBootstrap implements KrollExternalModule {
  @Override
  public void bootstrap() {
    nativeBootstrap();
  }

  private native void nativeBootstrap();
}
