/*
 * Checks job scheduling and ScriptModuleJobService, which runs the app's job.js when JobScheduler
 * starts a job. runJob starts the service the way the scheduler would, with parameters built from
 * the pending JobInfo, and then idles the main looper so posted work runs. The tests cover a job
 * that job.js finishes itself, a job that finishJob or cancelJob ends, a stop or a throwing script
 * ending a job, and an app whose missing job.js makes onStartJob return false.
 */
package com.ixlenia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.ixlenia.helper.example.Example;
import com.ixlenia.helper.example.ExampleApp;

import org.appcelerator.titanium.TiApplication;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScriptModuleJobServiceTest {
  private HelperModule module;
  private JobScheduler scheduler;

  /**
   * An app without assets, so without job.js.
   */
  public static class NoAssetsApp extends ExampleApp {
    @Override
    public AssetManager getAssets() {
      // The system resources' assets hold no job.js, so reading that asset gives null.
      return Resources.getSystem().getAssets();
    }
  }

  @Before
  public void setUp() {
    module = new HelperModule();
    scheduler = TiApplication.getInstance().getSystemService(JobScheduler.class);
  }

  /**
   * Starts the service as JobScheduler does and runs what that posts.
   */
  private ScriptModuleJobService runJob(int jobId) {
    ScriptModuleJobService service = Robolectric.setupService(ScriptModuleJobService.class);
    // True means the job is still running when onStartJob returns.
    assertTrue(service.onStartJob(Example.parameters(jobId)));
    shadowOf(Looper.getMainLooper()).idle();
    return service;
  }

  @Test
  public void schedulesAJobThatItsScriptFinishes() {
    // The third argument set to true gives a persisted job that needs a network; job 2, scheduled
    // with false, needs none.
    assertTrue(module.scheduleJob(Example.JOB_ID, 5000, true));
    JobInfo job = scheduler.getPendingJob(Example.JOB_ID);
    assertEquals(new ComponentName(TiApplication.getInstance(), ScriptModuleJobService.class), job.getService());
    assertTrue(job.isPersisted());
    assertEquals(5000, job.getMinLatencyMillis());
    assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
    assertTrue(shadowOf(runJob(Example.JOB_ID)).getIsJobFinished());
  }

  @Test
  public void aJobRunsUntilFinishJobNamesItsIdOrItIsCancelled() {
    // A negative latency is stored as 0.
    module.scheduleJob(2, -1, false);
    assertEquals(0, scheduler.getPendingJob(2).getMinLatencyMillis());
    assertEquals(JobInfo.NETWORK_TYPE_NONE, scheduler.getPendingJob(2).getNetworkType());
    ShadowJobService job2 = shadowOf(runJob(2));
    // job.js does not finish job 2 by itself, so it stays running until finishJob.
    assertFalse(job2.getIsJobFinished());
    module.finishJob(2);
    // finishJob reaches the service by a broadcast, so the main looper must run before the job
    // shows as finished.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(job2.getIsJobFinished());
    module.cancelJob(2);
    assertNull(scheduler.getPendingJob(2));
  }

  @Test
  public void aThrowingScriptOrAStopEndsTheJobAndReleasesItsReceiver() {
    // job.js leaves job 2 running until the system stops it; a later finishJob reaches nothing.
    module.scheduleJob(2, 0, false);
    ScriptModuleJobService service = runJob(2);
    // False tells JobScheduler not to reschedule the stopped job.
    assertFalse(service.onStopJob(Example.parameters(2)));
    module.finishJob(2);
    shadowOf(Looper.getMainLooper()).idle();
    // After the stop, the job's receiver is gone, so finishJob no longer marks it finished.
    assertFalse(shadowOf(service).getIsJobFinished());

    module.scheduleJob(Example.JOB_ID, 0, false);
    // job.js finishes through this module, which throws instead of sending the broadcast.
    new HelperModule() {
      @Override
      public void finishJob(int jobId) {
        throw new IllegalStateException("job " + jobId);
      }
    };
    // The exception thrown inside job.js still ends the job.
    assertTrue(shadowOf(runJob(Example.JOB_ID)).getIsJobFinished());
    module.finishJob(Example.JOB_ID);
    shadowOf(Looper.getMainLooper()).idle();
    // No onReceive log for this id shows that the receiver was released once the script threw.
    assertTrue(ShadowLog.getLogsForTag("ScriptModuleJobService").stream()
        .noneMatch(item -> item.msg.equals("onReceive: FinishJob_" + Example.JOB_ID)));
  }

  @Test
  @Config(application = NoAssetsApp.class)
  public void aMissingScriptEndsTheJobAtOnce() {
    module.scheduleJob(Example.JOB_ID, 0, false);
    ScriptModuleJobService service = Robolectric.setupService(ScriptModuleJobService.class);
    // Without job.js nothing is left running, so onStartJob answers false.
    assertFalse(service.onStartJob(Example.parameters(Example.JOB_ID)));
  }
}
