package com.belriro.autoclosescreen

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.media.AudioManager
import android.os.PowerManager
import androidx.work.WorkManager

/**
 * Both are lateinit, so reading them before assignment throws
 * UninitializedPropertyAccessException.
 */
lateinit var dm: DevicePolicyManager
lateinit var adminConpName: ComponentName
var pm: PowerManager? = null
var audioManager: AudioManager? = null

var workManager: WorkManager? = null
