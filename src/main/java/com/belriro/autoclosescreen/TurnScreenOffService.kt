/*
 * Started by the alarm PendingIntent from MainActivity. It locks the screen through
 * DevicePolicyManager only when the intent carries OFF_ACTION, and it stops itself after every
 * start command whatever the action; a null intent fails the action check. onBind returns null, so
 * binding is not supported.
 */
package com.belriro.autoclosescreen

import android.app.Service
import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.os.IBinder
import android.util.Log
import kotlinx.coroutines.delay

class TurnScreenOffService : Service() {

    private val TAG = "ScreenOffService"

    override fun onBind(intent: Intent?): IBinder? {
        Log.e(TAG, "onBind: get intent at service ${intent?.action}")
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e(TAG, "onStartCommand: intent action: ${intent?.action}")
        if (intent?.action.equals(MyConstants.OFF_ACTION)) {
            turnOffScreen()
        }
        stopSelf(startId)

        return super.onStartCommand(intent, flags, startId)
    }

    private fun turnOffScreen() {
        dm = getSystemService(DEVICE_POLICY_SERVICE) as DevicePolicyManager
        if (dm != null) {
            dm.lockNow()
        }
    }


    /**
     * Suspends for three seconds, then locks; it does not assign dm, so dm must already be set.
     */
    suspend fun lockScreen() {
        delay(3000)
        if (dm != null) {
            dm.lockNow()
        }
    }
}
