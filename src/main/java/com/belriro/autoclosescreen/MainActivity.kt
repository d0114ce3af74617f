/*
 * Hosts the Compose screen where the user grants or revokes device-admin rights and schedules a
 * screen lock by one of three routes: a WorkManager request, a periodic JobScheduler job, or an
 * AlarmManager alarm that starts TurnScreenOffService. onCreate runs initParams before
 * initRegister, because the observers that initRegister attaches use the workManager and admin
 * component that initParams sets. The top-level dm, audioManager and workManager are shared with
 * the worker and the services, which set dm again themselves. The Compose state fields
 * isLockActive, taskNums and workRunning carry results from callbacks back into the UI.
 */
package com.belriro.autoclosescreen

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.belriro.autoclosescreen.R
import com.belriro.autoclosescreen.ui.theme.AutoCloseScreenTheme
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Process-wide handles shared with OffScreenWorkmanager and the services; dm and adminConpName are
 * lateinit, so reading them before initParams or one of those components assigns them throws.
 */
lateinit var dm: DevicePolicyManager
lateinit var adminConpName: ComponentName
var pm: PowerManager? = null
/**
 * Nullable because only initParams sets it; the worker calls it through a safe call, so muting is
 * skipped in a process where this activity never ran.
 */
var audioManager: AudioManager? = null

var workManager: WorkManager? = null

class MainActivity : ComponentActivity() {

    lateinit var launcherGrantLock: ActivityResultLauncher<Intent>

    lateinit var jobScheduler: JobScheduler

    lateinit var currentTaskId: UUID

    /**
     * Compose state mirroring whether the app is an active device admin; it is set from the
     * add-admin result and cleared by enablePhone when admin is removed.
     */
    var isLockActive = mutableStateOf(false)

    /**
     * Latest list of work tagged "offtag"; it is first read in initParams and then replaced on
     * each LiveData update.
     */
    lateinit var workTasks: List<WorkInfo>
    /**
     * Count of tagged work held as Compose state; turnOffByJobService also uses it, plus one, as
     * the job id.
     */
    val taskNums = mutableStateOf(0)

    private fun initParams() {
        dm = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        adminConpName = ComponentName(this, DeviceAdmin::class.java)
        jobScheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
        workManager = WorkManager.getInstance(this)

        isLockActive.value = dm.isAdminActive(adminConpName)
        // Waits on the future, so workTasks holds a value before the observer in initRegister
        // first fires.
        workTasks = workManager!!.getWorkInfosByTag("offtag").get()
        // Random id with no work behind it, so a cancelWorkById before the first enqueue has
        // nothing to cancel.
        currentTaskId = UUID.randomUUID()

    }

    /**
     * 注册真实操作锁屏权限的回调和查看定时任务等
     */
    private fun initRegister() {
        // Registered during onCreate because registerForActivityResult must be called before the
        // activity is started; RESULT_OK from the add-admin screen marks admin as granted, and any
        // other code marks it as not granted.
        launcherGrantLock = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->

            isLockActive.value = result.resultCode == RESULT_OK
        }

        // The observer is bound to this activity's lifecycle, so it stops receiving updates once
        // the activity is destroyed.
        workManager?.getWorkInfosByTagLiveData("offtag")
            ?.observe(
                this
            ) { workInfos: MutableList<WorkInfo>? ->
                for (i in workInfos!!) {
                    Log.e(
                        TAG, "initRegister: queue changed " + workInfos.size + " "
                                + i.outputData + " "
                    )
                    Log.e(
                        TAG,
                        "initRegister: " + i.outputData.getString("schedule")
                    )
                }
                workTasks = workInfos
            }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AutoCloseScreenTheme {
                MainActivityContent(activity = this@MainActivity)()
            }
        }

        // initRegister must follow initParams, because it reads workManager and relies on
        // workTasks being set.
        initParams()
        initRegister()


        // checkJobs suspends in delay and makes blocking future reads, so it runs in a coroutine
        // on the default dispatcher rather than inline in onCreate.
        GlobalScope.launch {
            checkJobs()
        }
    }


    /**
     * Reads the number of "offtag" work entries into taskNums inside a 5000 ms timeout; the !!
     * throws if workManager is still null.
     */
    suspend fun checkJobs() {

        withTimeout(5000) {
            for (i in 0 until 5000) {
                taskNums.value = workManager?.getWorkInfosByTag("offtag")?.get()?.size!!
                delay(10_000)
                Log.e(TAG, "checkJobs: $i jobsize ${taskNums.value}")
            }
        }
    }


    /**
     * workmanager
     */
    val useOneScheduler: Boolean = true
    /**
     * Delay before the request runs; the one-time branch reads it as minutes and the periodic
     * branch as seconds. For example, 10 means ten minutes for the one-time request.
     */
    var schedulerInterval: Int = -1
    /**
     * True from enqueue until the observed one-time request reaches SUCCEEDED or CANCELLED.
     */
    val workRunning = mutableStateOf(false)
    /**
     * Replaces the pending lock request. Because useOneScheduler is true, the earlier one-time
     * request is cancelled by its id, a new one delayed by schedulerInterval minutes is built, and
     * its id becomes currentTaskId. That request carries no "offtag" tag, so checkJobs and the tag
     * observer do not count it.
     */
    fun turnOffByWorkManager() {
        val workRequest: WorkRequest = if (useOneScheduler) {
            workManager?.cancelWorkById(currentTaskId) // permenant cancel
            OneTimeWorkRequest.Builder(OffScreenWorkmanager::class.java)
                .setInputData(Data.Builder().putString("schedule", "2023-10-01").build())
                .setInitialDelay(schedulerInterval.toLong(), TimeUnit.MINUTES)
                .build().also { currentTaskId = it.id }

        } else {//periodic function in workermanager
            // Periodic branch: a 15-minute period, tagged "offtag" so the tag queries see it; all
            // existing work is cancelled just before the new request is enqueued.
            PeriodicWorkRequest.Builder(
                OffScreenWorkmanager::class.java,
                15L, TimeUnit.MINUTES
            )
                .setInputData(Data.Builder().putString("schedule", "2023-09-17").build())
                .addTag("offtag")
                .setInitialDelay(schedulerInterval.toLong(), TimeUnit.SECONDS)
                .build().also {
                    workManager?.cancelAllWork()
                }

        }


        if (useOneScheduler) {
            // Observes the id just assigned in the also block above, so this step must come after
            // the request is built.
            workManager?.getWorkInfoByIdLiveData(currentTaskId)
                ?.observe(this) { workInfo: WorkInfo ->
                    Log.e(
                        TAG, "turnOffByWorkManager: worinfo " + workInfo.outputData
                                + " " + workInfo.progress + " " + workInfo.state
                    )

                    if (workInfo.state == WorkInfo.State.SUCCEEDED) workRunning.value = false

                    if (workInfo.state == WorkInfo.State.CANCELLED) workRunning.value = false


                }
        }

        // workRunning is set right after enqueue, and the observer above clears it when the
        // request succeeds or is cancelled.
        workManager?.enqueue(workRequest) //exec later , after initial delay
        workRunning.value = true

    }

    /**
     * jobscheduler
     */
    fun turnOffByJobService() {
        // The job id is taskNums + 1, and scheduling with an id already in use replaces that job.
        // For example, taskNums 2 gives id 3.
        val jobInfo = JobInfo.Builder(
            taskNums.value + 1,
            ComponentName(this, OffScreenJobService::class.java)
        )
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY) // any network connection
            .setRequiresCharging(false) // charger connected.
            .setPersisted(false)// reboot
            .setPeriodic((960 * 1000).toLong())
            .build()
        jobScheduler.schedule(jobInfo)
    }

    /**
     * 闹钟
     */
    fun turnOffByService() {

        // TurnScreenOffService checks this action before locking; an intent without it only stops
        // the service.
        val serviceintent = Intent(this, TurnScreenOffService::class.java).apply {
            action = MyConstants.OFF_ACTION
        }
        // Request code 1002 with the same intent yields the same PendingIntent, so calling this
        // again replaces the earlier alarm instead of adding a second one.
        val servicePendingIntent = PendingIntent.getService(this, 1002, serviceintent, PendingIntent.FLAG_IMMUTABLE)


        // Wall-clock time five seconds from now, and RTC_WAKEUP wakes the device to fire it. For
        // example, a current time of 1,000,000 ms gives 1,005,000.
        val triggerTime = System.currentTimeMillis() + 5000

        var alarmManager =  getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(AlarmManager.RTC_WAKEUP,triggerTime,servicePendingIntent)

    }


    /**
     * Toggles admin. If it is active, admin is removed and isLockActive is cleared at once;
     * otherwise the system add-admin screen opens, and launcherGrantLock handles its result.
     */
    fun enablePhone() {
        val active: Boolean = dm.isAdminActive(adminConpName)

        Log.e(TAG, "enablePhone: get active : $active")

        if (active) {
            dm.removeActiveAdmin(adminConpName)
            isLockActive.value = false
        } else {
            val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminConpName)
            intent.putExtra(
                DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                getString(R.string.app_description)
            )
            launcherGrantLock.launch(intent)
        }


    }

    fun requestWriteSettingsPermission() = enablePhone()

    /**
     * Schedules through WorkManager only, not through the JobScheduler or alarm routes.
     */
    fun runLockScreenTask() = turnOffByWorkManager()

    /**
     * Cancels only the request whose id is in currentTaskId; the observer from
     * turnOffByWorkManager then sees CANCELLED and clears workRunning.
     */
    fun cancelLockScreenTask() {
        workManager?.cancelWorkById(currentTaskId)
    }

    /**
     * lockNow throws SecurityException when this app is not an active device admin, and that case
     * shows a short toast instead of crashing.
     */
    fun lockPhone() {
        try {
            dm.lockNow()
        } catch (e: SecurityException) {
            Toast.makeText(applicationContext, "未授权", Toast.LENGTH_SHORT).show()
        }
    }

    // open bottom sheet
    @OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
    @Composable
    fun BottomSheet(
        openBottomSheet: Boolean,
        onSelect: (Int) -> Unit
    ) {

        // Shows a sheet of mode choices while open; the buttons report 0, 1 or 2 through onSelect,
        // and dismissing by swipe or outside tap reports -1.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
        val scope = rememberCoroutineScope()
        // bottom sheet state for current composition
        var openBottomSheetLocal by remember {
            // Seeded from openBottomSheet only on first composition; remember has no key, so later
            // changes to the parameter are ignored.
            mutableStateOf(openBottomSheet)
        }
        if (openBottomSheetLocal) {

            ModalBottomSheet(
                onDismissRequest = {
                    onSelect(-1)
                    openBottomSheetLocal = false
                },
                sheetState = sheetState, //可拖动to dismiss
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)
                        .padding(top = 10.dp)
                ) {
                    Button(
                        onClick = {
                            onSelect(0)
                            scope.launch { sheetState.hide() }.invokeOnCompletion {
                                // Removes the sheet only after the hide animation ends and the
                                // sheet is no longer visible, so it is not dropped mid-animation.
                                if (!sheetState.isVisible) openBottomSheetLocal =
                                    false
                            }
                        }
                    ) {
                        Text(text = "选择 Service 模式")
                    }
                    Button(
                        onClick = {
                            onSelect(1)
                            scope.launch { sheetState.hide() }.invokeOnCompletion {
                                if (!sheetState.isVisible) {
                                    openBottomSheetLocal = false
                                }
                            }
                        }) {
                        Text(text = "选择 JobService 模式")
                    }

                    Button(
                        onClick = {
                            onSelect(2)
                            scope.launch { sheetState.hide() }.invokeOnCompletion {
                                if (!sheetState.isVisible) {
                                    openBottomSheetLocal = false
                                }
                            }
                        }
                    ) {
                        Text(text = "选择 WorkManager 模式")
                    }
                    // Closes the sheet without calling onSelect; its column has no content.
                    Card(
                        onClick = {
                            //自定意义方法
                            scope.launch { sheetState.hide() }.invokeOnCompletion {
                                if (!sheetState.isVisible) openBottomSheetLocal = false
                            }
                        },
                    ) {
                        Column(
                            modifier = Modifier
                                .padding(top = 10.dp)
                                .fillMaxWidth()
                                .padding(15.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        )
                        {
                        }

                    }

                }

            }


        }
    }

    //AlertDialog
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun AlertDialog(
        onDismissRequest: () -> Unit,
        onConfirmation: () -> Unit,
        dialogTitle: String,
        dialogText: String
    ) {

        // This call resolves to the Material3 AlertDialog, not to this member, because the named
        // title, text and confirmButton arguments match only that overload. The dismiss slot is
        // empty, so only the confirm button appears.
        AlertDialog(
            title = {
                Text(text = dialogTitle)
            },
            text = {
                Text(text = dialogText)
            },
            onDismissRequest = { onDismissRequest() },
            confirmButton = {
                TextButton(
                    onClick = onConfirmation
                ) {
                    Text("确定")
                }
            },
            dismissButton = {
            }
        )
    }
}
