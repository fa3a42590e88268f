/*
 * Covers the overlay permission request built by PermissionHelper. The app-op mode for drawing
 * over other apps is set through the AppOpsManager shadow, and execute() then reports granted,
 * opens the system overlay settings page directly, or first passes through a rationale that opens
 * it. The result field records which callback fired and stays null while the settings page is
 * open. When the page returns, the permission is checked again and the answer comes through the
 * main looper, so the test idles the looper before asserting.
 */
package tv.athena.util.permissions

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.athena.util.permissions.contract.OverlayPermissionCallback
import tv.athena.util.permissions.helper.Callback
import tv.athena.util.permissions.helper.PermissionHelper as Helper
import tv.athena.util.permissions.helper.PermissionRequester
import tv.athena.util.permissions.request.PermissionRequestAction
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OverlayRequestTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private var result: String? = null

    /**
     * Sets the op for this process's uid and package, the pair the request checks.
     */
    private fun appOp(mode: Int) = shadowOf(activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
        .setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), activity.packageName, mode)

    /**
     * Each callback writes its own word into result, so a test can tell which one fired, or that
     * none did.
     */
    private fun request() = PermissionHelper.createOverlayRequest(activity)
        .withGranted(object : Callback<Unit> {
            override fun onResult(result: Unit) { this@OverlayRequestTest.result = "granted" }
        })
        .withDenied(object : Callback<Unit> {
            override fun onResult(result: Unit) { this@OverlayRequestTest.result = "denied" }
        })

    /**
     * A rationale that carries on at once through requestPermission, as if the user agreed.
     */
    private val openSettings = object : PermissionRequester<Unit> {
        override fun request(context: Context, param: Unit, action: PermissionRequestAction) = action.requestPermission()
    }

    @Test
    fun grantedWhenTheProbeDialogShowsAndTheAppOpAllows() {
        appOp(AppOpsManager.MODE_ALLOWED)
        // granted is reported right away, with no looper idling.
        request().execute()
        assertEquals("granted", result)
    }

    @Test
    fun withoutARationaleTheSettingsPageOpensAtOnce() {
        appOp(AppOpsManager.MODE_IGNORED)
        request().execute()
        // Neither callback fires while the settings page is open.
        assertNull(result)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun throughARationaleTheSettingsPageOpensAndItsResultIsCheckedAgain() {
        appOp(AppOpsManager.MODE_IGNORED)
        request().withRationale(openSettings).execute()
        val page = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.intent.action)
        // The page's data is a URI whose scheme-specific part is the app's package name.
        assertEquals(activity.packageName, page.intent.data!!.schemeSpecificPart)
        assertNull(result)

        appOp(AppOpsManager.MODE_ALLOWED)
        // The op is allowed before the page returns, so the second check finds the permission.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, null)
        // The second check's answer is posted to the main looper, and 100 ms of idling lets it
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("granted", result)

        appOp(AppOpsManager.MODE_IGNORED)
        request().withRationale(openSettings).execute()
        // With the op still ignored, the canceled return leads to denied.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("denied", result)
    }

    @Test
    fun theAppSettingsPageReportsItsResult() {
        var returned = false
        // The permissions fragment taken from the manager opens the app details page and calls
        // back only once that page returns.
        Helper.getPermissionsFragment(activity.supportFragmentManager).requestSettingPage(activity, object : OverlayPermissionCallback {
            override fun onSettingPageResult() { returned = true }
        })
        val page = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.action)
        assertFalse(returned)
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, null)
        // The callback runs as soon as the result arrives, without idling the looper.
        assertTrue(returned)
    }
}
