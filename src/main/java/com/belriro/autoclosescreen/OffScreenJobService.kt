package com.belriro.autoclosescreen

import android.app.job.JobParameters
import android.app.job.JobService

class OffScreenJobService : JobService() {

    private val TAG = "JobService"

    override fun onStartJob(params: JobParameters?): Boolean {
        // Uses lateinit dm, which throws if it was not assigned before this job runs.
        dm.lockNow()
        return true;
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        return true
    }


}
