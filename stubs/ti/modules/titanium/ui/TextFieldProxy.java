// Stand-in for the Titanium SDK's Ti.UI.TextField proxy.
package ti.modules.titanium.ui;

import android.app.Activity;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiUIText;

public class TextFieldProxy extends TiViewProxy {
  @Override
  public TiUIView createView(Activity activity) {
    return new TiUIText(this, true);
  }
}
