// The example app's background job, run by ScriptModuleJobService: its work done, it tells the
// module that job 1, the one the app schedules, is finished.
var JOB_ID = 1;
var helper = Packages.com.ixlenia.helper.HelperModule.getInstance()
  || new Packages.com.ixlenia.helper.HelperModule();
helper.finishJob(JOB_ID);
