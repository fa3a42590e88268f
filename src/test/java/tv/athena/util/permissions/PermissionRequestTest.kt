/*
 * Checks the permission helper under Robolectric against a real FragmentActivity. Permissions
 * already granted are reported at once, only the missing ones go to the system, and the system's
 * answer picks the granted or the denied callback. Each test builds its request through `request`,
 * which writes callback results into the shared `granted` and `denied` fields. When a system
 * request is pending, the test calls `answer` after `execute` to feed results back and let the
 * helper react. The rationale hook, the one-shot check helpers and the attached fragment are
 * covered too.
 */
package tv.athena.util.permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v4.app.FragmentActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.athena.util.permissions.PermissionNames.CAMERA
import tv.athena.util.permissions.PermissionNames.READ_CONTACTS
import tv.athena.util.permissions.PermissionNames.RECORD_AUDIO
import tv.athena.util.permissions.helper.Callback
import tv.athena.util.permissions.helper.PermissionRequester
import tv.athena.util.permissions.helper.PermissionsFragment
import tv.athena.util.permissions.request.PermissionRequestAction
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PermissionRequestTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Null means the granted callback has not fired since the field was last reset; the denied
     * field below follows the same rule.
     */
    private var granted: List<String>? = null
    private var denied: List<String>? = null

    /**
     * Both callbacks only overwrite the test fields, so the returned builder still needs `execute`
     * and may take more options such as a rationale first.
     */
    private fun request(vararg permissions: String) = PermissionHelper.createPermissionRequest(activity, *permissions)
        .withGranted(object : Callback<List<String>> {
            override fun onResult(result: List<String>) { granted = result }
        })
        .withDenied(object : Callback<List<String>> {
            override fun onResult(result: List<String>) { denied = result }
        })

    /**
     * Results pair by position with the permissions last requested; for [RECORD_AUDIO,
     * READ_CONTACTS], answer(GRANTED, DENIED) grants the first and refuses the second.
     */
    private fun answer(vararg results: Int) {
        // delivered the way the system does, which also ends the activity's pending request
        val asked = shadowOf(activity).lastRequestedPermission
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, data)
        // Advancing the main looper lets any work the helper posts after the result run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun grantedPermissionsAreReportedAtOnce() {
        shadowOf(app).grantPermissions(CAMERA)
        request(CAMERA).execute()
        assertEquals(listOf(CAMERA), granted)
        // A null last request proves no system dialog was raised.
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun onlyTheDeniedOnesAreAskedForAndTheAnswerDecides() {
        shadowOf(app).grantPermissions(CAMERA)
        request(CAMERA, RECORD_AUDIO, READ_CONTACTS).execute()
        // CAMERA is already granted, so only the other two are asked, in the order given.
        assertArrayEquals(arrayOf(RECORD_AUDIO, READ_CONTACTS), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        // One refusal is enough to fire only the denied callback, carrying just the refused
        // permission, while granted stays untouched.
        assertEquals(listOf(READ_CONTACTS), denied)
        assertNull(granted)

        // Cleared so the second request's outcome is not confused with the first's.
        denied = null
        request(RECORD_AUDIO).execute()
        answer(PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf(RECORD_AUDIO), granted)
        assertNull(denied)
    }

    @Test
    fun aRationaleSeesThoseThatNeedOneAndMayGiveUp() {
        // Only CAMERA is flagged, so the rationale should see CAMERA alone.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        var shown: List<String>? = null
        request(CAMERA, RECORD_AUDIO).withRationale(object : PermissionRequester<List<String>> {
            override fun request(context: Context, param: List<String>, action: PermissionRequestAction) {
                shown = param
                // Giving up from the rationale ends the request: every requested permission is
                // reported denied and nothing is asked of the system.
                action.notifyDenied()
            }
        }).execute()
        assertEquals(listOf(CAMERA), shown)
        assertEquals(listOf(CAMERA, RECORD_AUDIO), denied)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun checksSayWhatIsDeniedAndWhatNeedsARationale() {
        shadowOf(app).grantPermissions(CAMERA)
        assertEquals(listOf(RECORD_AUDIO), PermissionHelper.getDeniedPermissions(app, CAMERA, RECORD_AUDIO))
        assertEquals(listOf(RECORD_AUDIO), PermissionHelper.getDeniedPermissionsForActivity(activity, CAMERA, RECORD_AUDIO))
        assertFalse(PermissionHelper.shouldShowRationale(activity, RECORD_AUDIO))
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true)
        // True because at least one of the listed permissions, RECORD_AUDIO, is now flagged, even
        // though CAMERA is not.
        assertTrue(PermissionHelper.shouldShowRationale(activity, CAMERA, RECORD_AUDIO))
        // Of the two, the one reported is CAMERA, the permission whose rationale flag is not set.
        assertEquals(listOf(CAMERA), PermissionHelper.getPermanentlyDeniedPermissions(activity, CAMERA, RECORD_AUDIO))
    }

    @Test
    fun thePermissionFragmentIsAttachedOnceToItsActivity() {
        val fragment = PermissionHelper.createPermissionFragment(activity)
        assertTrue((fragment as PermissionsFragment).isAdded)
        assertSame(activity, fragment.activity)
        // A second call hands back the same attached fragment rather than adding another.
        assertSame(fragment, PermissionHelper.createPermissionFragment(activity))
    }
}
