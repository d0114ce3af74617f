/*
 * Tests the three ways the app locks the screen: an alarm that starts TurnScreenOffService, a
 * periodic JobScheduler job that runs OffScreenJobService, and lockPhone called directly. Each
 * scheduled path first checks what was handed to the system service. It then builds the component
 * by hand after startNewProcess clears the global dm, so the component must lock without
 * MainActivity having run in that process. Locking is read from the keyguard.
 */
package com.belriro.autoclosescreen

import android.app.AlarmManager
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Intent
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockPathsTest {
    @Test
    fun alarmStartsTheServiceThatLocks() {
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val before = System.currentTimeMillis()
        launchMainActivity().turnOffByService()
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType())
        // The trigger time minus 5000 must fall between the times taken before and after the call,
        // so the alarm fires 5 s later. For example, a call at 1000 ms gives a trigger at 6000.
        assertTrue(alarm.getTriggerAtMs() - 5000 in before..System.currentTimeMillis())

        alarms.fireAlarm(alarm)
        val start = shadowOf(context as android.app.Application).nextStartedService
        assertEquals(ComponentName(context, TurnScreenOffService::class.java), start.component)
        assertEquals(MyConstants.OFF_ACTION, start.action)
        assertNotNull(context.packageManager.resolveService(start, 0))
        // A start whose action is not OFF_ACTION must leave the screen unlocked.
        Robolectric.buildService(TurnScreenOffService::class.java, Intent("other")).create().startCommand(0, 1)
        assertFalse(isLocked())
        startNewProcess()
        Robolectric.buildService(TurnScreenOffService::class.java, start).create().startCommand(0, 2)
        assertTrue(isLocked())
    }

    @Test
    fun jobSchedulerRunsTheJobServiceThatLocks() {
        val activity = launchMainActivity()
        activity.turnOffByJobService()
        val job = context.getSystemService(JobScheduler::class.java)!!.allPendingJobs.single()
        // The job id is one more than taskNums: with taskNums at 0, the id is 1.
        assertEquals(activity.taskNums.value + 1, job.id)
        assertEquals(ComponentName(context, OffScreenJobService::class.java), job.service)
        assertTrue(job.isPeriodic)
        // The job repeats every 16 minutes.
        assertEquals(TimeUnit.MINUTES.toMillis(16), job.intervalMillis)
        assertEquals(android.Manifest.permission.BIND_JOB_SERVICE, context.packageManager.getServiceInfo(job.service, 0).permission)

        startNewProcess()
        // Passing null as the job parameters must still work, and false means the job needs no
        // more time for this run.
        assertFalse("the job is done once locked", Robolectric.buildService(OffScreenJobService::class.java).create().get().onStartJob(null))
        assertTrue(isLocked())
    }

    @Test
    fun lockPhoneLocksAtOnce() {
        launchMainActivity().lockPhone()
        assertTrue(isLocked())
    }
}
