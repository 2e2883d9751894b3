/*
 * Checks how TextFieldProxy handles the keyboard's editor action on its EditText. setUp adds a
 * "return" listener and builds the view inside an ExampleActivity. editorAction then calls the
 * EditText's installed listener directly to read whether it consumed the action. Setting
 * consumeEditorAction to true makes the listener consume the action, enableReturnKey keeps an
 * empty field from firing "return", and an unset or false setting leaves the action unconsumed
 * while "return" still fires.
 */
package com.ixlenia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixlenia.helper.example.ExampleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.appcelerator.kroll.KrollRuntime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextFieldProxyTest {
  /**
   * Data of each "return" event, in firing order.
   */
  private final List<HashMap<String, Object>> returns = new ArrayList<>();
  private TextFieldProxy field;
  private EditText text;

  @Before
  public void setUp() {
    field = new HelperModule().createTextField();
    field.addEventListener("return", (self, data) -> returns.add(data));
    // getOrCreateView builds the native EditText within the activity.
    text = (EditText) field.getOrCreateView(Robolectric.setupActivity(ExampleActivity.class)).getNativeView();
  }

  /**
   * What the EditText's listener answers: true when it consumed the action.
   */
  private boolean editorAction(String value) {
    text.setText(value);
    // TextView.onEditorAction returns nothing, so the listener is called directly to get its
    // boolean answer.
    return shadowOf(text).getOnEditorActionListener().onEditorAction(text, EditorInfo.IME_ACTION_DONE, null);
  }

  @Test
  public void consumedActionFiresReturnWithTheValue() {
    field.setConsumeEditorAction(true);
    text.setText("hello");
    // This goes through TextView's own dispatch, as a keyboard action would.
    text.onEditorAction(EditorInfo.IME_ACTION_DONE);
    // The field's value property is updated from the typed text when the action fires.
    assertEquals("hello", field.getProperty("value"));
    assertEquals(1, returns.size());
    assertEquals("hello", returns.get(0).get("value"));
    assertTrue(editorAction("hello"));
  }

  @Test
  public void enableReturnKeyKeepsAnEmptyFieldQuietYetConsumes() {
    field.setConsumeEditorAction(true);
    field.setProperty("enableReturnKey", true);
    // With enableReturnKey, empty text is still consumed but fires no event; "a" fires one.
    assertTrue(editorAction(""));
    assertTrue(returns.isEmpty());
    assertTrue(editorAction("a"));
    assertEquals(1, returns.size());
  }

  @Test
  public void unsetOrFalseLeavesTheStockHandling() {
    // A never-set option reads back as UNDEFINED, not false.
    assertSame(KrollRuntime.UNDEFINED, field.getConsumeEditorAction());
    assertFalse(editorAction("a"));
    field.setConsumeEditorAction(false);
    assertFalse(editorAction("b"));
    // Neither action was consumed, yet each fired "return".
    assertEquals(2, returns.size());
  }
}
