/*
 * Draws the app's single screen in Compose. It shows a header image with two captions, then a
 * translucent card with three numbered steps and an extra cancel step, then a closing image. Each
 * button forwards to a method on the wrapped MainActivity: granting the permission, starting the
 * lock-screen task and cancelling it. Two remembered boolean flags decide whether the delay-picker
 * bottom sheet and the confirmation dialog are composed. The sheet's flag is also handed to the
 * sheet's selection, dismissal and content objects so they can close it.
 */
package com.belriro.autoclosescreen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Holds the activity so button callbacks can reach its methods. Because invoke is an operator, a
 * caller can render the screen by writing the instance followed by empty parentheses inside a
 * composable.
 */
class MainActivityContent(private val activity: MainActivity){
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(){
        // The remember call keeps each flag across recompositions. Writing either flag triggers a
        // recomposition that adds or removes the sheet or the dialog.
        val showBottomSheet = remember { mutableStateOf(false) }
        val showAlert = remember { mutableStateOf(false) }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            Box(contentAlignment = Alignment.TopStart){
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    Image(
                        painter = painterResource(R.drawable.gzh),
                        contentDescription = stringResource(R.string.gzh_description)
                    )
                    Text(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        text = stringResource(R.string.app_title),
                        color = Color.Gray
                    )
                    Text(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        text = "公众号回复“延时锁屏”获取使用说明",
                        color = Color.Gray
                    )
                }

            }

            // Modifier order matters here. The first 10dp padding sits outside the rounded grey
            // background, and the second 20dp padding insets the steps within it. The colour's
            // alpha byte 0x55 is 85 of 255, so the grey is roughly one third opaque.
            Column(
                modifier = Modifier
                    .fillMaxHeight(0.6f)
                    .padding(10.dp)
                    .background(Color(0x55BDBDBD), RoundedCornerShape(20.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ){
                Text(text = "第一步： 授权锁屏功能", fontWeight = FontWeight.Bold)
                // Padding is applied before the border, so the grey outline is drawn inside the
                // 10dp gap around the button rather than at its outer edge.
                TextButton(
                    modifier = Modifier
                        .padding(10.dp)
                        .align(Alignment.CenterHorizontally)
                        .border(BorderStroke(1.dp, Color.Gray), RoundedCornerShape(10.dp)),
                    onClick = {
                        activity.requestWriteSettingsPermission()
                    }
                ) {
                    Text(text = "授权锁屏 Step1", textAlign = TextAlign.Center)
                }
                Divider()
                Text(text = "第二步： 选择锁屏延时时间", fontWeight = FontWeight.Bold)
                // The sheet and everything remembered inside this branch leave the composition
                // when the flag turns false. The next time the sheet opens,
                // rememberModalBottomSheetState starts from a fresh state.
                if (showBottomSheet.value) {
                    val sheetState = rememberModalBottomSheetState()
                    // The same onSelect instance and the same flag are passed to both the dismiss
                    // action and the sheet content. Choosing a delay and swiping the sheet away
                    // therefore act on one shared object.
                    val onSelect = SchedulerIntervalAction(activity, showBottomSheet)
                    ModalBottomSheet(
                        onDismissRequest = BottomSheetDismissAction(onSelect, showBottomSheet),
                        sheetState = sheetState
                    ) {
                        // The with block calls the content object's invoke. The coroutine scope
                        // comes from rememberCoroutineScope, so it belongs to this sheet's
                        // composition and is cancelled when the sheet leaves it.
                        with(BottomSheetContent(rememberCoroutineScope(), sheetState, onSelect, showBottomSheet)) { invoke() }
                    }
                }

                TextButton(
                    modifier = Modifier
                        .padding(10.dp)
                        .align(Alignment.CenterHorizontally)
                        .border(BorderStroke(1.dp, Color.Gray), RoundedCornerShape(10.dp)),
                    onClick = {
                        showBottomSheet.value = true
                    }
                ) {
                    Text(text = "选择延时时间 Step2", textAlign = TextAlign.Center)
                }
                Divider()
                Text(text = "第三步： 点击按钮开始执行", fontWeight = FontWeight.Bold)
                // Both dismissing and confirming only clear the flag. The dialog text reads
                // activity.schedulerInterval at composition time, so it shows whatever value was
                // set when the dialog was composed.
                if(showAlert.value){
                    activity.AlertDialog(
                        onDismissRequest = {
                            showAlert.value = false
                        },
                        onConfirmation = {
                            showAlert.value = false
                        },
                        dialogTitle = "提示",
                        dialogText = "屏幕将在${activity.schedulerInterval}分钟后锁屏，你可以切换到其他应用，保持本应用后台运行即可"
                    )
                }
                // The task is started first, then the flag is set. The dialog therefore appears on
                // the next recomposition, after runLockScreenTask has returned.
                Button(
                    modifier = Modifier
                        .padding(10.dp)
                        .align(Alignment.CenterHorizontally),
                    onClick = {
                        activity.runLockScreenTask()
                        showAlert.value = true
                    }
                ){
                    Text(
                        text = "点击按钮开始执行",
                        textAlign = TextAlign.Center
                    )
                }


                Divider()
                Text(text = "额外的步骤： 删除锁屏任务", fontWeight = FontWeight.Bold)
                // Whether this button is enabled comes from activity.workRunning.value as read
                // during composition.
                Button(
                    modifier = Modifier
                        .padding(10.dp)
                        .align(Alignment.CenterHorizontally),
                    enabled = activity.workRunning.value,
                    onClick = {
                    activity.cancelLockScreenTask()
                }, elevation = ButtonDefaults.buttonElevation(1.dp)) {
                    Text(
                        text = "删除锁屏任务",
                        textAlign = TextAlign.Center
                    )
                }

            }

            // Because of fillMaxHeight, this box takes the height the outer Column still offers
            // after the header and the card.
            Box(
                modifier = Modifier.fillMaxHeight()
            ){
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    Text(text = "乞讨区：蜡烛快要燃尽了...")
                    // ContentScale.FillHeight scales the image to the full available height, which
                    // may crop it horizontally or leave space at the sides.
                    Image(
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillHeight,
                        painter = painterResource(R.drawable.pay),
                        contentDescription = stringResource(R.string.gzh_description)
                    )
                }
            }
        }
    }
}
