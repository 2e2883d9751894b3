// Stand-in for the Titanium SDK's TiConvert: script values to Java ones.
package org.appcelerator.titanium.util;

public class TiConvert {
  /**
   * A Boolean as it is, a string by its text ("true" in any case), anything else def.
   */
  public static boolean toBoolean(Object value, boolean def) {
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    if (value instanceof String) {
      return Boolean.parseBoolean((String) value);
    }
    return def;
  }
}
