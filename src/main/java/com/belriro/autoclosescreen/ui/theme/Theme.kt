/*
 * Wraps the given content in MaterialTheme with its default colours, typography and shapes.
 */
package com.belriro.autoclosescreen.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun AutoCloseScreenTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
