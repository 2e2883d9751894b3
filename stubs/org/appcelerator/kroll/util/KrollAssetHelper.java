// Stand-in for the Titanium SDK's KrollAssetHelper: reads the app's assets.
package org.appcelerator.kroll.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.appcelerator.titanium.TiApplication;

public class KrollAssetHelper {
  /**
   * The asset's text, or null when the app has no such asset.
   */
  public static String readAsset(String path) {
    try (InputStream in = TiApplication.getInstance().getAssets().open(path)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return null;
    }
  }
}
