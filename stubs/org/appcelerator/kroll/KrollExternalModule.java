// Stand-in for the Titanium SDK's KrollExternalModule: a module whose native side the runtime binds.
package org.appcelerator.kroll;

public interface KrollExternalModule {
  void bootstrap();
}
