/*
 * Runs as a WorkManager job that mutes volume through the shared audioManager when this process
 * has one, waits one second, and then locks the screen through DevicePolicyManager. It sets dm
 * itself, because the shared handle may be unset in this process. It returns success with a fixed
 * "schedule" string in its output data, which MainActivity's observer logs.
 */
package com.belriro.autoclosescreen

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.media.AudioManager
import android.util.Log
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

class OffScreenWorkmanager(appContext: Context, workerParameters: WorkerParameters) :
    Worker(appContext, workerParameters) {

    private val TAG = "OFF_SCREEN_WORKMANAGER"

    override fun doWork(): Result {
        Log.d(TAG, "doWork: do mute ${inputData} $audioManager")
        audioManager?.adjustVolume(AudioManager.ADJUST_MUTE, AudioManager.FLAG_PLAY_SOUND);
        Thread.sleep(1000)
        Log.d(TAG, "doWork: do lock ${inputData}")
        dm = applicationContext.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        dm.lockNow()
        return Result.success(
            Data.Builder().putString(
                "schedule", "00099877776554"
            ).build()
        )

    }

}
