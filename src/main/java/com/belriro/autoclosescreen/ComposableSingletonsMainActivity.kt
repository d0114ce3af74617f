package com.belriro.autoclosescreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each composable lambda is held once in this object, so every read returns the same instance.
 */
internal object ComposableSingletonsMainActivityKt {
  internal val lambda1: @Composable() (RowScope.() -> Unit) = {
    Text("选择锁屏时间")
  }

  internal val lambda2: @Composable() (RowScope.() -> Unit) = {
    Text("清空任务")
  }

  internal val lambda3: @Composable() (RowScope.() -> Unit) = {
    Text("好的")
  }

  internal val lambda4: @Composable() (() -> Unit) = {
      }
}
