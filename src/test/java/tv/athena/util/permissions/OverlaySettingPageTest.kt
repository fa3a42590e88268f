/*
 * Checks that, with the manufacturer set to one vendor, the overlay request opens that vendor's
 * own security page when it resolves and the system overlay settings page otherwise. With activity
 * checking on, only registered components can be started. So the test registers the system page,
 * requests, then adds the vendor page and requests again through the same fragment.
 */
package tv.athena.util.permissions

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import tv.athena.util.permissions.contract.OverlayPermissionCallback
import tv.athena.util.permissions.helper.PermissionHelper as Helper

/**
 * The manufacturer is read once, so this class is the only one that sets it.
 */
@RunWith(RobolectricTestRunner::class)
class OverlaySettingPageTest {

    @Test
    fun onMeizuItsOwnPageComesFirstThenTheSystemOne() {
        // Set first, before the activity or fragment is built.
        ShadowBuild.setManufacturer("Meizu")
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Helper.getPermissionsFragment(activity.supportFragmentManager)
        val callback = object : OverlayPermissionCallback {
            override fun onSettingPageResult() {}
        }
        // With checking on, starting an activity that no intent filter matches fails, so each page
        // must be registered before it can open.
        shadowOf(app).checkActivities(true)
        val settings = ComponentName("com.android.settings", "Overlay")
        shadowOf(app.packageManager).addActivityIfNotPresent(settings)
        // The filter needs the default category and the package scheme to match the system page's
        // intent.
        shadowOf(app.packageManager).addIntentFilterForActivity(settings,
            IntentFilter(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("package") })

        fragment.requestOverlayPermission(activity, callback)
        // No vendor page is registered yet, so the system page opens.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivityForResult.intent.action)

        val meizu = ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(meizu)
        shadowOf(app.packageManager).addIntentFilterForActivity(meizu,
            IntentFilter("com.meizu.safe.security.SHOW_APPSEC").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // Once the vendor activity resolves, the same call opens it instead.
        fragment.requestOverlayPermission(activity, callback)
        assertEquals(meizu, shadowOf(activity).nextStartedActivityForResult.intent.component)
    }
}
