/*
 * Checks that the activity-state proxy made by HelperModule passes activity lifecycle and
 * window-focus changes to script listeners as named events. listenedState registers one recording
 * listener per name in EVENTS, and each test then drives an activity through Robolectric's
 * controller and compares the recorded names and data. The tests cover a Titanium activity, a
 * plain Activity, and a second state proxy taking over from the first.
 */
package com.ixlenia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixlenia.helper.example.ExampleActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStateProxyTest {
  private static final List<String> EVENTS = Arrays.asList("created", "started", "resumed", "paused",
    "stopped", "destroyed", "saved", "focus", "blur");
  /**
   * names and data grow in step, so index i of both lists belongs to the same event.
   */
  private final List<String> names = new ArrayList<>();
  private final List<HashMap<String, Object>> data = new ArrayList<>();

  private void listenedState() {
    ActivityStateProxy state = new HelperModule().createActivityState();
    for (String event : EVENTS) {
      // Each listener closes over its own event name, so the recorded name comes from
      // registration, not from the event data.
      state.addEventListener(event, (self, eventData) -> {
        names.add(event);
        data.add(eventData);
      });
    }
  }

  @Test
  public void forwardsLifecycleAndFocusOfATitaniumActivity() {
    listenedState();
    ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class)
      .create().start().resume().visible().windowFocusChanged(true).windowFocusChanged(false)
      .pause().saveInstanceState(new android.os.Bundle()).stop().destroy();
    // visible() adds no event, and windowFocusChanged(true) then (false) yields focus then blur
    // between resumed and paused.
    assertEquals(Arrays.asList("created", "started", "resumed", "focus", "blur", "paused", "saved",
      "stopped", "destroyed"), names);
    assertSame(controller.get().getActivityProxy(), data.get(0).get("activity"));
    // Index 3 is the focus event, which carries no activity entry.
    assertFalse(data.get(3).containsKey("activity"));
  }

  @Test
  public void aPlainActivityGivesEventsWithoutActivity() {
    listenedState();
    // An Activity that is not a Titanium activity still reaches the listener, but with empty data.
    Robolectric.buildActivity(Activity.class).create();
    assertEquals(Arrays.asList("created"), names);
    assertTrue(data.get(0).isEmpty());
  }

  @Test
  public void aNewStateProxyReplacesTheOld() {
    listenedState();
    // The second proxy has no listeners; the first one's listeners then receive nothing, so only
    // the newest proxy hears events.
    new HelperModule().createActivityState();
    Robolectric.buildActivity(ExampleActivity.class).create();
    assertTrue(names.isEmpty());
  }
}
