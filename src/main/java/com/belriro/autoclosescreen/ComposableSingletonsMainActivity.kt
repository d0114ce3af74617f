/*
 * Holds four fixed Compose lambdas, three row-scoped text labels and one empty content block, in a
 * singleton object so each is created once and the same instance is reused.
 */
package com.belriro.autoclosescreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMainActivityKt {
  internal val chooseLockTimeLabel: @Composable() (RowScope.() -> Unit) = {
    Text("选择锁屏时间")
  }

  internal val clearTasksLabel: @Composable() (RowScope.() -> Unit) = {
    Text("清空任务")
  }

  internal val okLabel: @Composable() (RowScope.() -> Unit) = {
    Text("好的")
  }

  internal val emptyContent: @Composable() (() -> Unit) = {
      }
}
