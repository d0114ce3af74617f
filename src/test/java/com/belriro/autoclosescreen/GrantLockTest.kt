/*
 * Tests step 1, which grants or revokes the right to lock the screen. The grant helper launches
 * the app, clicks step 1 and checks that the request sent to the system names DeviceAdmin and
 * carries the app's explanation. It also checks that the manifest registers that receiver behind
 * BIND_DEVICE_ADMIN with the force-lock policy. It then answers the request with a result code,
 * and the tests read isLockActive. When the app is already admin, the same click revokes the right
 * and starts no request.
 */
package com.belriro.autoclosescreen

import android.app.Activity
import android.app.admin.DeviceAdminInfo
import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GrantLockTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val admin = ComponentName(context, DeviceAdmin::class.java)
    /**
     * The `!!` fails at once if the service is missing. The shadow of this manager lets a test
     * make DeviceAdmin active and check it again after the click.
     */
    private val policies = context.getSystemService(DevicePolicyManager::class.java)!!

    /** Clicks step 1 and answers the system's "add device admin" screen with [resultCode]. */
    private fun grant(resultCode: Int): MainActivity {
        val activity = launchMainActivity()
        compose.onNodeWithText("授权锁屏 Step1").performClick()
        // This takes the request off Robolectric's queue of started activities; a test that finds
        // nothing there has started no request.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.action)
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName::class.java))
        assertEquals(context.getString(R.string.app_description), request.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION))
        // single() fails on zero or several matches, so exactly one receiver must answer the
        // admin-enabled action for this component. GET_META_DATA is needed because DeviceAdminInfo
        // reads its policies from that metadata.
        val receiver = context.packageManager.queryBroadcastReceivers(
            Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin), PackageManager.GET_META_DATA).single()
        assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, receiver.activityInfo.permission)
        assertTrue(DeviceAdminInfo(context, receiver).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK))
        // Delivers resultCode to the activity as the answer to this very request, so isLockActive
        // shows how the activity treats OK versus CANCELED.
        shadowOf(activity).receiveResult(request, resultCode, null)
        return activity
    }

    @Test
    fun grantedWhenTheSystemAnswersOk() {
        assertTrue(grant(Activity.RESULT_OK).isLockActive.value)
    }

    @Test
    fun notGrantedWhenTheUserCancels() {
        assertFalse(grant(Activity.RESULT_CANCELED).isLockActive.value)
    }

    @Test
    fun revokedWhenAlreadyAdmin() {
        // Set before launch, so the activity must find the admin already active when it starts.
        shadowOf(policies).setActiveAdmin(admin)
        val activity = launchMainActivity()
        assertTrue(activity.isLockActive.value)
        compose.onNodeWithText("授权锁屏 Step1").performClick()
        assertFalse(policies.isAdminActive(admin))
        assertFalse(activity.isLockActive.value)
        // No pending request shows that the click revoked the right instead of asking for it
        // again.
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }
}
