/*
 * Blue row label built from the activity's isLockActive value each time it composes, which gains
 * the 取消 prefix only while that value is true.
 */
package com.belriro.autoclosescreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class AuthLockLabel(private val activity: MainActivity) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = (if (activity.isLockActive.value) "取消" else "") + "授权锁屏功能",
            color = Color.Blue,
        )
    }
}
