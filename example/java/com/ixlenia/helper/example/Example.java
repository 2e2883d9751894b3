package com.ixlenia.helper.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixlenia.helper.ActivityStateProxy;
import com.ixlenia.helper.HelperModule;
import com.ixlenia.helper.ScriptModuleJobService;
import com.ixlenia.helper.TextFieldProxy;

import org.appcelerator.titanium.proxy.ActivityProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The example app's start, under Robolectric: opens its activity, does what its script does with
 * the module and what Android does for one job, and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  /**
   * The id that job.js finishes.
   */
  public static final int JOB_ID = 1;

  @Test
  public void run() {
    ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
    ExampleActivity activity = controller.get();
    ActivityProxy activityProxy = activity.getActivityProxy();

    // The script's part.
    HelperModule module = new HelperModule();
    print("module valid", module.isModuleValid());
    ActivityStateProxy state = module.createActivityState();
    state.addEventListener("paused", (self, data) -> print("activity state event", "paused"));
    print("launch activity", module.getLaunchActivityName());
    print("app in foreground", module.appInForeground());

    TextFieldProxy field = module.createTextField();
    field.setConsumeEditorAction(true);
    field.addEventListener("return", (self, data) -> print("text field \"return\"", data));
    EditText text = (EditText) field.getOrCreateView(activity).getNativeView();
    text.setText("hello");
    text.onEditorAction(EditorInfo.IME_ACTION_DONE);
    print("text field value", field.getProperty("value"));

    module.setStatusBarColor(activityProxy, "#3366cc");
    print("status bar colour", Integer.toHexString(activity.getWindow().getStatusBarColor()));

    // Android's part for one job: the scheduler starts the service with the job's parameters.
    print("job scheduled", module.scheduleJob(JOB_ID, 0, false));
    ScriptModuleJobService service = Robolectric.setupService(ScriptModuleJobService.class);
    print("job started", service.onStartJob(parameters(JOB_ID)));
    shadowOf(Looper.getMainLooper()).idle();
    print("job finished by job.js", shadowOf(service).getIsJobFinished());

    controller.pause();
    print("app in background", module.appInBackground());
    controller.stop().destroy();
  }

  /**
   * What JobScheduler hands the service for the scheduled job id.
   */
  public static JobParameters parameters(int jobId) {
    JobInfo job = ExampleApp.getInstance().getSystemService(JobScheduler.class).getPendingJob(jobId);
    return new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
      job.getClipData(), job.getClipGrantFlags(), false, false, false, null, null, null);
  }

  private static void print(String what, Object value) {
    System.out.println(what + ": " + value);
  }
}
