/*
 * Closes a dialog by setting the visibility flag it holds to false.
 */
package com.belriro.autoclosescreen

import androidx.compose.runtime.MutableState

class CloseDialogAction(private val stateDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        stateDialog.value = false
    }
}
