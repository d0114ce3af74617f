/*
 * Sets activity.schedulerInterval to the chosen index times 15, so 4 gives 60 and -1 gives -15,
 * then clears the sheet flag.
 */
package com.belriro.autoclosescreen

import androidx.compose.runtime.MutableState

class SchedulerIntervalAction(
    private val activity: MainActivity,
    private val stateBottom: MutableState<Boolean>,
    ) : (Int) -> Unit {
    override fun invoke(index: Int) {
        activity.schedulerInterval = index * 15
        stateBottom.value = false
    }
}
