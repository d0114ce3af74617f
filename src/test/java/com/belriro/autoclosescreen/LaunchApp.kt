package com.belriro.autoclosescreen

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: opens the app in its host, Robolectric, and prints what the main screen shows. */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        launchMainActivity()
        println(compose.onRoot().printToString(Int.MAX_VALUE))
    }
}
