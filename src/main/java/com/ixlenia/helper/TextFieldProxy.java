/*
 * Text field proxy that adds a "consumeEditorAction" property. When that property is true, an
 * editor action stores the current text as "value", fires "return" (skipped when enableReturnKey
 * is true and the text is empty), and reports the action as consumed so the default handling does
 * not run. Otherwise the standard text field behavior applies.
 */
package com.ixlenia.helper;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiUIView;

public class TextFieldProxy extends ti.modules.titanium.ui.TextFieldProxy {

  public static final String PROPERTY_CONSUMED_EDITOR_ACTION = "consumeEditorAction";

  /**
   * Replaces the standard widget that createView would return, so the editor action can be
   * intercepted.
   */
  private class TiUIText extends ti.modules.titanium.ui.widget.TiUIText {

    public TiUIText(TiViewProxy proxy, boolean padded) {
      super(proxy, padded);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyevent) {
      if (proxy.hasProperty(PROPERTY_CONSUMED_EDITOR_ACTION)) {
        // Values that do not convert to a boolean fall back to false.
        boolean consumed = TiConvert.toBoolean(proxy.getProperty(PROPERTY_CONSUMED_EDITOR_ACTION), false);
        if (consumed) {
          String currentValue = tv.getText().toString();
          KrollDict data = new KrollDict();
          data.put("value", currentValue);
          // Update proxies value property then fire event.
          proxy.setProperty("value", currentValue);
          boolean enableReturnKey = false;
          if (proxy.hasProperty("enableReturnKey")) {
            enableReturnKey = TiConvert.toBoolean(proxy.getProperty("enableReturnKey"), false);
          }
          // With enableReturnKey true and empty text, no event fires; with it false, "return"
          // fires even for empty text.
          boolean checksPass = enableReturnKey != true || currentValue.length() > 0;
          if (checksPass) {
            proxy.fireEvent("return", data);
          }
          // Returns true even when no event fired, so the default editor action never runs.
          return true;
        }
      }
      return super.onEditorAction(view, actionId, keyevent);
    }
  }

  public TextFieldProxy() {
  }

  @Override
  public TiUIView createView(Activity activity) {
    return new TiUIText(this, true);
  }

  public Object getConsumeEditorAction() {
    if (hasProperty(PROPERTY_CONSUMED_EDITOR_ACTION)) {
      return getProperty(PROPERTY_CONSUMED_EDITOR_ACTION);
    }
    else {
      // UNDEFINED rather than null when the property was never set.
      return KrollRuntime.UNDEFINED;
    }
  }

  public void setConsumeEditorAction(Object arg) {
    // Also notifies the proxy's property-change listeners of the new value.
    setPropertyAndFire(PROPERTY_CONSUMED_EDITOR_ACTION, arg);
  }
}
