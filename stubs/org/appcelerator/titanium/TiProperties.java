// Stand-in for the Titanium SDK's TiProperties: the app's properties, kept in the "titanium"
// SharedPreferences.
package org.appcelerator.titanium;

import android.content.Context;
import android.content.SharedPreferences;

public class TiProperties {
  private final SharedPreferences preferences;

  public TiProperties(Context context) {
    preferences = context.getSharedPreferences("titanium", Context.MODE_PRIVATE);
  }

  public String getString(String key, String def) {
    return preferences.getString(key, def);
  }

  public boolean hasProperty(String key) {
    return preferences.contains(key);
  }

  public boolean getBool(String key, boolean def) {
    return preferences.getBoolean(key, def);
  }

  public void setBool(String key, boolean value) {
    preferences.edit().putBoolean(key, value).apply();
  }
}
