/*
 * Wraps a fixed string in a composable that renders it as plain dialog title text.
 */
package com.belriro.autoclosescreen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class AlertDialogTitleText(private val dialogTitle: String) {
    @Composable
    operator fun invoke() {
        Text(dialogTitle)
    }
}
