/*
 * Checks HelperModule's calls against an ExampleActivity that setUp builds and resumes before each
 * test, with its ActivityProxy passed where script would pass one. Most tests call one module
 * method and read the effect back from the activity's Window, the package manager or a Robolectric
 * shadow. Listener data lands in events. Process exit is checked in a child JVM that runs this
 * class's main, because exit would otherwise end the test run.
 */
package com.ixlenia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.ixlenia.helper.example.ExampleActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;
import org.appcelerator.titanium.proxy.ActivityProxy;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HelperModuleTest {
  /**
   * Data from the destroy and keyboard callbacks, in the order they arrive.
   */
  private final List<HashMap<String, Object>> events = new ArrayList<>();
  private HelperModule module;
  private ActivityController<ExampleActivity> controller;
  private ActivityProxy proxy;

  @Before
  public void setUp() {
    module = new HelperModule();
    // setup() runs create through resume, so each test starts with a foreground Titanium activity,
    // which the foreground checks rely on.
    controller = Robolectric.buildActivity(ExampleActivity.class).setup();
    proxy = controller.get().getActivityProxy();
  }

  @Test
  public void scriptGetsTheModuleItCreated() {
    assertSame(module, HelperModule.getInstance());
    assertTrue(module.isModuleValid());
  }

  @Test
  public void storesStringPropertiesWhereTiPropertiesReadsThem() {
    TiProperties properties = TiApplication.getInstance().getAppProperties();
    // Passing null removes the property instead of storing null.
    module.applyStringProperty("name", "value");
    assertEquals("value", properties.getString("name", null));
    module.applyStringProperty("name", null);
    assertFalse(properties.hasProperty("name"));
  }

  @Test
  public void firesDestroyWithTheActivityProxy() {
    module.addEventListener("destroy", (self, data) -> events.add(data));
    // The controller needs pause and stop before destroy; only destroy fires the event.
    controller.pause().stop().destroy();
    assertEquals(1, events.size());
    assertSame(proxy, events.get(0).get("activity"));
  }

  @Test
  public void setFlagsChangesOnlyMaskedBits() {
    int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    int secure = WindowManager.LayoutParams.FLAG_SECURE;
    controller.get().getWindow().addFlags(fullscreen);
    // The mask covers keepOn and secure and the value holds keepOn, so keepOn ends up set, secure
    // cleared, and fullscreen, outside the mask, kept.
    module.setFlags(proxy, keepOn | secure, keepOn);
    int flags = controller.get().getWindow().getAttributes().flags;
    assertEquals(fullscreen | keepOn, flags & (fullscreen | keepOn | secure));
  }

  @Test
  public void readsBackSystemUiVisibility() {
    module.setSystemUiVisibility(proxy, View.SYSTEM_UI_FLAG_LOW_PROFILE);
    assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, module.getSystemUiVisibility(proxy));
  }

  @Test
  public void coloursTheBarsAndRejectsBadColours() {
    // A hex string gives an opaque colour (#112233 reads back as 0xff112233), and a colour name
    // such as red is accepted too.
    module.setStatusBarColor(proxy, "#112233");
    module.setNavigationBarColor(proxy, "red");
    assertEquals(0xff112233, controller.get().getWindow().getStatusBarColor());
    assertEquals(Color.RED, controller.get().getWindow().getNavigationBarColor());

    module.setNavigationBarColorAnimated(proxy, "#00ff00", 300);
    // The animation runs for 300 ms; idling the main looper for 400 ms lets it end before the
    // colour is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    assertEquals(Color.GREEN, controller.get().getWindow().getNavigationBarColor());

    // A string that is neither hex nor a known colour name makes the call throw.
    assertThrows(IllegalArgumentException.class, () -> module.setStatusBarColor(proxy, "blau"));
  }

  @Test
  public void hidesTheKeyboardOnlyWithAFocusedView() {
    // With no focused view the call returns false and never calls the callback.
    assertFalse(module.hideSoftInputFromWindow(proxy, (self, data) -> events.add(data)));
    assertTrue(events.isEmpty());

    EditText text = new EditText(controller.get());
    controller.get().setContentView(text);
    // Robolectric's activity reports the focus it is given here.
    shadowOf(controller.get()).setCurrentFocus(text);
    assertTrue(module.hideSoftInputFromWindow(proxy, (self, data) -> events.add(data)));
    assertEquals(1, events.size());
    // The callback data carries an Integer under "result".
    assertTrue(events.get(0).get("result") instanceof Integer);
  }

  @Test
  public void tellsAnEmulatorByItsBuild() {
    // Robolectric's default build values don't match the emulator check; setting the hardware to
    // ranchu alone makes it true.
    assertFalse(module.isEmulator());
    ShadowBuild.setHardware("ranchu");
    assertTrue(module.isEmulator());
  }

  @Test
  public void foregroundAndBackgroundFollowTheTitaniumActivity() {
    assertTrue(module.appInForeground());
    assertFalse(module.appInBackground());
    // Pausing the only Titanium activity flips both answers.
    controller.pause();
    assertFalse(module.appInForeground());
    assertTrue(module.appInBackground());
    assertTrue(module.isActivityInBackground(proxy));

    // For an activity that is not a Titanium activity, both checks answer false.
    ActivityProxy plain = new ActivityProxy(Robolectric.setupActivity(Activity.class));
    assertFalse(module.isActivityInForeground(plain));
    assertFalse(module.isActivityInBackground(plain));
    controller.stop().destroy();
    // Once the Titanium activity is destroyed, the app counts as neither in the foreground nor in
    // the background.
    assertFalse(module.appInForeground());
    assertFalse(module.appInBackground());
  }

  @Test
  public void closesTheRootActivityElseTheCurrentOne() {
    ActivityController<ExampleActivity> second = Robolectric.buildActivity(ExampleActivity.class).setup();
    // With a second Titanium activity on top, finishAffinity finishes the first one and leaves the
    // second running.
    module.finishAffinity();
    assertTrue(controller.get().isFinishing());
    assertFalse(second.get().isFinishing());
    controller.destroy();
    // With the first activity destroyed, finishAndRemoveTask reaches the second.
    module.finishAndRemoveTask();
    assertTrue(second.get().isFinishing());
  }

  /**
   * Run by exitEndsTheProcess in a JVM of its own.
   */
  public static void main(String[] args) {
    // If exit returns, the next line prints the text that exitEndsTheProcess looks for.
    new HelperModule().exit();
    System.out.print("still running");
  }

  @Test
  public void exitEndsTheProcess() throws Exception {
    String java = System.getProperty("java.home") + "/bin/java";
    // The child JVM uses this JVM's java binary and classpath, so it loads the same classes.
    Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
      HelperModuleTest.class.getName()).redirectErrorStream(true).start();
    // readAllBytes reads until the stream ends, which is when the child exits; stderr is merged
    // in, so the failure message shows everything.
    String output = new String(process.getInputStream().readAllBytes());
    assertEquals(0, process.waitFor());
    assertFalse(output, output.contains("still running"));
  }

  @Test
  public void namesTheLaunchActivity() {
    assertEquals(ExampleActivity.class.getName(), module.getLaunchActivityName());
    TiApplication app = TiApplication.getInstance();
    shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, ExampleActivity.class));
    // With the launcher activity removed from the package manager, the name is the empty string,
    // not null.
    assertEquals("", module.getLaunchActivityName());
  }

  @Test
  public void givesTheApplicationUid() {
    TiApplication.getInstance().getApplicationInfo().uid = 10123;
    assertEquals(10123, module.getApplicationInfoUId());
  }

  @Test
  public void reportsTheActivityWindow() {
    controller.windowFocusChanged(true);
    assertTrue(module.hasActivityWindowFocus(proxy));
    controller.windowFocusChanged(false);
    assertFalse(module.hasActivityWindowFocus(proxy));
    // The module returns the proxy's own Window object, not a copy.
    assertSame(proxy.getWindow(), module.getActivityWindow(proxy));
  }

  @Test
  public void servesTheModuleScript() {
    CommonJsSourceProvider provider = new CommonJsSourceProvider();
    String source = provider.getSourceCode();
    assertTrue(source.contains("module.exports"));
    // The module-id form, with its unexpanded placeholder, returns the same source as the
    // no-argument form.
    assertEquals(source, provider.getSourceCode("${moduleid}/com.ixlenia.helper"));
  }
}
