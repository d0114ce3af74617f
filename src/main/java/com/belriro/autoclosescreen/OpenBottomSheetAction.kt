/*
 * Opens the bottom sheet by setting the visibility flag it holds to true.
 */
package com.belriro.autoclosescreen

import androidx.compose.runtime.MutableState

class OpenBottomSheetAction(private val stateBottom: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        stateBottom.value = true
    }
}
