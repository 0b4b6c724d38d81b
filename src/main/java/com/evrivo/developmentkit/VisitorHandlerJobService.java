/*
 * Handles scheduled jobs. Job id 380 sets a boolean flag in the app's shared preferences. Any
 * other job marks the card named by its "confName" extra through VcardDatabase. All work finishes
 * inside onStartJob.
 */
package com.evrivo.developmentkit;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;

public class VisitorHandlerJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (jobParameters.getJobId() == 380) {
            SharedPreferences.Editor edit = getSharedPreferences(AppPrefs.prefsName, 0).edit();
            edit.putBoolean(AppPrefs.jobFlagKey, true);
            edit.apply();
        } else {
            String string = jobParameters.getExtras().getString("confName");
            VcardDatabase instance = VcardDatabase.getInstance(this);
            if (instance != null) {
                instance.markVcardState(string);
            }
        }
        // false tells JobScheduler no work is still running for this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false asks JobScheduler not to reschedule a stopped job.
        return false;
    }
}
