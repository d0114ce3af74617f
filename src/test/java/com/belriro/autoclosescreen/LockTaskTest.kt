/*
 * Tests steps 2 and 3. Step 2 picks a delay from a sheet and sets schedulerInterval. Step 3, after
 * a confirm dialog, enqueues an OffScreenWorkmanager request with that delay and cancels any
 * earlier one, and the delete button cancels the current task. Time moves forward only when the
 * main looper's clock is idled ahead. Work runs on WorkManager's own threads, so results are
 * polled with awaitTrue. Each test launches its own activity, which the helpers read for
 * currentTaskId, schedulerInterval and workRunning.
 */
package com.belriro.autoclosescreen

import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockTaskTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        activity = launchMainActivity()
    }

    /**
     * Opens the sheet, picks the option, then checks that the sheet has closed, so the option is
     * no longer on screen.
     */
    private fun choose(option: String) {
        compose.onNodeWithText("选择延时时间 Step2").performClick()
        compose.onNodeWithText(option).performClick()
        compose.onNodeWithText(option).assertDoesNotExist()
    }

    /**
     * Clicks start and confirms the dialog. By the time the dialog is confirmed, currentTaskId
     * must name the work just enqueued.
     */
    private fun start(): WorkInfo {
        compose.onNodeWithText("点击按钮开始执行").performClick()
        compose.onNodeWithText("确定").performClick()
        return work(activity.currentTaskId)
    }

    /**
     * get() blocks until WorkManager answers, and `!!` fails if no work has that id.
     */
    private fun work(id: java.util.UUID) = WorkManager.getInstance(context).getWorkInfoById(id).get()!!

    private fun passMinutes(minutes: Long) {
        // Advances the paused main looper's clock by that many minutes and runs whatever falls
        // due, including delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes))
    }

    @Test
    fun step2OffersTheDelaysAndSetsTheChosenOne() {
        compose.onNodeWithText("选择延时时间 Step2").performClick()
        compose.onNodeWithText("立即锁屏(测试功能)").assertExists()
        (1..10).forEach { compose.onNodeWithText("${it * 15}分钟后").assertExists() }
        compose.onNodeWithText("60分钟后").performClick()
        compose.onNodeWithText("60分钟后").assertDoesNotExist()
        // The interval is kept in minutes, so the 60-minute option gives 60.
        assertEquals(60, activity.schedulerInterval)
    }

    @Test
    fun step2DismissingClosesTheSheet() {
        compose.onNodeWithText("选择延时时间 Step2").performClick()
        compose.onNodeWithText("15分钟后").assertExists()
        Espresso.pressBack()
        compose.onNodeWithText("15分钟后").assertDoesNotExist()
    }

    @Test
    fun step3LocksOnceTheDelayHasPassed() {
        choose("15分钟后")
        compose.onNodeWithText("点击按钮开始执行").performClick()
        compose.onNodeWithText("提示").assertExists()
        compose.onNodeWithText("屏幕将在15分钟后锁屏，", substring = true).assertExists()
        compose.onNodeWithText("确定").performClick()
        compose.onNodeWithText("提示").assertDoesNotExist()
        val first = work(activity.currentTaskId)
        assertEquals(WorkInfo.State.ENQUEUED, first.state)
        assertTrue(OffScreenWorkmanager::class.java.name in first.tags)
        assertEquals(TimeUnit.MINUTES.toMillis(15), first.initialDelayMillis)
        compose.onNodeWithText("删除锁屏任务").assertIsEnabled()

        val second = start()
        // Starting again cancels the first request, so only the second stays enqueued.
        assertEquals(WorkInfo.State.CANCELLED, work(first.id).state)
        val pending = WorkManager.getInstance(context).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
        assertEquals(listOf(second.id), pending.map { it.id })

        // 14 of the 15 minutes pass with no lock. The process is then reset, so the worker in the
        // last minute must lock without the activity's globals.
        passMinutes(14)
        assertFalse(isLocked())
        startNewProcess()
        passMinutes(1)
        awaitTrue { work(second.id).state == WorkInfo.State.SUCCEEDED }
        assertTrue(isLocked())
        // workRunning goes false once the work has finished, and that disables the delete button.
        awaitTrue { !activity.workRunning.value }
        compose.onNodeWithText("删除锁屏任务").assertIsNotEnabled()
    }

    @Test
    fun step3LocksAtOnceWithNoDelay() {
        // The immediate option must lock with no time passing at all.
        choose("立即锁屏(测试功能)")
        val task = start()
        awaitTrue { work(task.id).state == WorkInfo.State.SUCCEEDED }
        assertTrue(isLocked())
    }

    @Test
    fun deletingTheTaskCancelsIt() {
        choose("15分钟后")
        val task = start()
        compose.onNodeWithText("删除锁屏任务").performClick()
        assertEquals(WorkInfo.State.CANCELLED, work(task.id).state)
        awaitTrue { !activity.workRunning.value }
        compose.onNodeWithText("删除锁屏任务").assertIsNotEnabled()
        passMinutes(15)
        // The real-time wait gives WorkManager's threads a chance to run anything still pending,
        // so an unlocked screen here means the cancelled task did not run.
        Thread.sleep(1500)
        assertFalse(isLocked())
    }
}
