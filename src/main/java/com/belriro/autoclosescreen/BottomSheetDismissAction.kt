/*
 * Handles closing the sheet without a choice: it clears the sheet flag first, then passes -1 to
 * onSelect as the index.
 */
package com.belriro.autoclosescreen

import androidx.compose.runtime.MutableState

class BottomSheetDismissAction(
    private val onSelect: (Int) -> Unit,
    private val showBottomSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showBottomSheet.value = false
        onSelect(-1)
    }
}
