/*
 * Job service that, for each started job, runs the bundled "job.js" asset on the Kroll runtime
 * thread. A job stays active until the script calls HelperModule.finishJob, the system stops it,
 * or running the script throws. Each running job's finish receiver is kept by job id and
 * unregistered on each of these paths.
 */
package com.ixlenia.helper;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;

public class ScriptModuleJobService extends JobService {

  private static final String tag = "ScriptModuleJobService";

  // Each running job's finish receiver, so a job that ends without its broadcast releases it.
  private final SparseArray<BroadcastReceiver> finishReceivers = new SparseArray<>();

  @Override
  public boolean onStartJob(final JobParameters params) {
    Log.d(tag, "onStartJob");

    // Returning false when the asset is missing or empty tells the system that no work is still
    // running.
    if (runScriptModule("Resources/neutral/job.js", params)) {
      return true;
    }
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    Log.d(tag, "onStopJob...");
    unregisterFinishReceiver(params.getJobId());
    // False asks the system not to reschedule the stopped job.
    return false;
  }

  private boolean runScriptModule(final String url, final JobParameters params) {

    final String source = KrollAssetHelper.readAsset(url);
    // A null or empty script starts nothing and registers no receiver.
    if (source == null || source.isEmpty()) {
      return false;
    }

    final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
              @Override
              public void onReceive(Context context, Intent intent) {
                Log.d(tag, "onReceive: " + (HelperModule.finishJobBroadcastActionPrefix + "_" + params.getJobId()));

                // Unregistered before jobFinished so the receiver does not outlive the job.
                unregisterFinishReceiver(params.getJobId());

                // False means the finished job is not rescheduled.
                jobFinished(params, false);
              }
            };
    // Registered before the script starts so that a finishJob from the script is not missed.
    finishReceivers.put(params.getJobId(), finishReceiver);
    LocalBroadcastManager.getInstance(ScriptModuleJobService.this).registerReceiver(finishReceiver,
            new IntentFilter(HelperModule.finishJobBroadcastActionPrefix + "_" + params.getJobId()));

    final KrollProxy proxy = new KrollProxy();
    // The module runs asynchronously; returning true below tells the system the job keeps running
    // until jobFinished.
    proxy.runOnRuntimeThread(new Runnable() {
      @Override
      public synchronized void run() {
        try {
          // Initializes the runtime when the job starts before it exists.
          if (!KrollRuntime.isInitialized()) {
            KrollRuntime.init(TiApplication.getInstance(), KrollRuntime.getInstance());
          }
          KrollRuntime.getInstance().doRunModule(source, url, proxy);
        }
        catch (Exception ex) {
          ex.printStackTrace();
          // A failed run releases the receiver and ends the job right away.
          unregisterFinishReceiver(params.getJobId());
          jobFinished(params, false);
        }
      }
    });
    return true;
  }

  /**
   * Does nothing for an id with no receiver, so the several finishing paths can all call it
   * safely.
   */
  private void unregisterFinishReceiver(int jobId) {
    BroadcastReceiver finishReceiver = finishReceivers.get(jobId);
    if (finishReceiver != null) {
      finishReceivers.remove(jobId);
      LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }
  }
}
