package com.belriro.autoclosescreen

import android.app.admin.DevicePolicyManager
import android.app.job.JobParameters
import android.app.job.JobService

class OffScreenJobService : JobService() {

    private val TAG = "JobService"

    override fun onStartJob(params: JobParameters?): Boolean {
        // Sets dm itself, as the job may run in a new process where MainActivity never did.
        dm = getSystemService(DEVICE_POLICY_SERVICE) as DevicePolicyManager
        dm.lockNow()
        // Locking is done here, so no work is left running that would need jobFinished.
        return false;
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        return true
    }


}
