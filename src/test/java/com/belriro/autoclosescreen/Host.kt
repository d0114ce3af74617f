package com.belriro.autoclosescreen

import android.app.KeyguardManager
import android.content.Context
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

val context: Context get() = ApplicationProvider.getApplicationContext()

/**
 * The host's part: a new process, as each launch on a device has (Robolectric keeps the libraries'
 * singletons from test to test), the manifest's start-up provider, then MainActivity as the
 * launcher starts it.
 */
fun launchMainActivity(): MainActivity {
    for ((type, name) in listOf(WorkManagerImpl::class.java to "sDefaultInstance",
            WorkManagerImpl::class.java to "sDelegatedInstance", AppInitializer::class.java to "sInstance")) {
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.belriro.autoclosescreen.androidx-startup")
    lateinit var activity: MainActivity
    ActivityScenario.launch<MainActivity>(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        .onActivity { activity = it }
    return activity
}

/** A job or alarm may start the app's process anew, with no MainActivity to set its globals. */
fun startNewProcess() {
    Class.forName("com.belriro.autoclosescreen.MainActivityKt").getDeclaredField("dm").apply { isAccessible = true }.set(null, null)
}

fun isLocked() = context.getSystemService(KeyguardManager::class.java)!!.isKeyguardLocked

/** Waits for work on WorkManager's own threads, letting the main looper run what they post. */
fun awaitTrue(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }
    assertTrue(condition())
}
