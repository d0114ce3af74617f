/*
 * Checks the screen the app opens on: no work tasks, exactly two images described by
 * gzh_description, the title and the fixed texts, and click actions on steps 1 to 3. The delete
 * button is disabled while nothing is scheduled.
 */
package com.belriro.autoclosescreen

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun opensOnTheMainScreenWithItsFourSteps() {
        val activity = launchMainActivity()
        assertTrue(activity.workTasks.isEmpty())
        // Exactly two nodes must carry this description.
        compose.onAllNodesWithContentDescription(context.getString(R.string.gzh_description)).assertCountEquals(2)
        listOf(context.getString(R.string.app_title), "公众号回复“延时锁屏”获取使用说明", "乞讨区：蜡烛快要燃尽了...")
            .forEach { compose.onNodeWithText(it).assertExists() }
        listOf("授权锁屏 Step1", "选择延时时间 Step2", "点击按钮开始执行")
            .forEach { compose.onNodeWithText(it).assertHasClickAction() }
        // With no task scheduled, there is nothing to delete.
        compose.onNodeWithText("删除锁屏任务").assertIsNotEnabled()
    }
}
