/*
 * Fills a bottom sheet column with 11 full-width buttons for indexes 0 to 10. A click launches a
 * coroutine that hides the sheet, and once that job completes the sheet flag is cleared and the
 * index is passed to onSelect.
 */
package com.belriro.autoclosescreen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class BottomSheetContent(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,  
    private val onSelect: (Int) -> Unit,
    private val showBottomSheet: MutableState<Boolean>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Index 0 gets the immediate-lock label and every other index gets index times 15 minutes,
        // so 1 shows 15 and 10 shows 150.
        repeat(11) { index ->
            Button(
                onClick = {
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                        // The completion handler also runs when the hide job is cancelled, and
                        // this check then skips both updates if the sheet is still visible.
                        if (!sheetState.isVisible) {
                            // 只有在隐藏动画完全完成后才更新状态
                            showBottomSheet.value = false
                            onSelect(index)
                        }
                    }
                               },
                modifier = Modifier.fillMaxWidth(),
            ) {
                if (index == 0) {
                    Text(text = "立即锁屏(测试功能)")
                }
                else {
                    Text(text = "${index * 15}分钟后")
                }
            }
        }
    }
}
