// Stand-in for the Titanium SDK's KrollSourceCodeProvider: where the host gets a module's script.
package org.appcelerator.kroll.common;

public interface KrollSourceCodeProvider {
  String getSourceCode();

  String getSourceCode(String moduleId);
}
