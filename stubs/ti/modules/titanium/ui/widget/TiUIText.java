// Stand-in for the Titanium SDK's TiUIText: the EditText of a text field, and its stock handling of
// editor actions.
package ti.modules.titanium.ui.widget;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class TiUIText extends TiUIView implements TextView.OnEditorActionListener {
  protected EditText tv;

  public TiUIText(TiViewProxy proxy, boolean field) {
    super(proxy);
    tv = new EditText(TiApplication.getInstance());
    // A field is one line, an area many.
    tv.setSingleLine(field);
    tv.setOnEditorActionListener(this);
    nativeView = tv;
  }

  /**
   * Stores "value" and fires "return" with it; false leaves the action to the EditText.
   */
  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent keyevent) {
    String value = tv.getText().toString();
    KrollDict data = new KrollDict();
    data.put("value", value);
    proxy.setProperty("value", value);
    proxy.fireEvent("return", data);
    return false;
  }
}
