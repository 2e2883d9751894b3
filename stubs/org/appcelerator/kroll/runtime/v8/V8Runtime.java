// Stand-in for the Titanium SDK's V8Runtime: only its emulator check, from the device's build values.
package org.appcelerator.kroll.runtime.v8;

import android.os.Build;

public class V8Runtime {
  /**
   * The emulator's boards are goldfish and ranchu; its system images are built as "generic" or
   * "sdk" products.
   */
  public static boolean isEmulator() {
    return Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
      || Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.contains("sdk");
  }
}
