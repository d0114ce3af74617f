/*
 * Composable text button that calls the given confirmation callback on each click, with okLabel
 * from ComposableSingletonsMainActivityKt as its content.
 */
package com.belriro.autoclosescreen

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

class AlertDialogConfirmButton(private val onConfirmation: ()->Unit) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = onConfirmation,
            content = ComposableSingletonsMainActivityKt.okLabel,
        )
    }
}
