/*
 * Wraps a fixed string in a composable that renders it as plain dialog body text.
 */
package com.belriro.autoclosescreen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class AlertDialogBodyText(private val dialogText: String) {
    @Composable
    operator fun invoke() {
        Text(dialogText)
    }
}
