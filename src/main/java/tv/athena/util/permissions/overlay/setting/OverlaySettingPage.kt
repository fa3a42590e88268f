/*
 * Opens a settings screen where the user can grant the overlay permission. Each screen is started
 * from the given fragment with startActivityForResult, so the result comes back to that fragment.
 * openSettingPage tries screens in order and stops at the first that starts. When the manufacturer
 * string contains ManufacturerInfo.MEIZU, it tries the vendor security screen first, then the
 * standard overlay screen, then the app details screen via SettingPageContract. It returns false
 * only if every attempt fails.
 */
package tv.athena.util.permissions.overlay.setting

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.Fragment
import tv.athena.util.log.LogUtils
import tv.athena.util.permissions.contract.OverlaySettingPageContract
import tv.athena.util.permissions.helper.ManufacturerInfo
import tv.athena.util.permissions.setting.SettingPageContract

class OverlaySettingPage(val mFragment: Fragment) : OverlaySettingPageContract {
    private val TAG = "permissions_MOverlaySettingPage"
    /**
     * Read once at construction; the !! throws if the fragment has no context yet.
     */
    val context = mFragment.context!!
    override fun openSettingPage(requestCode: Int): Boolean {
        return if (ManufacturerInfo.manufacturer.contains(ManufacturerInfo.MEIZU)) {
            openMeizuSetting(requestCode) || openDefaultSetting(requestCode) || openAppDetailSetting(requestCode)
        } else {
            openDefaultSetting(requestCode) || openAppDetailSetting(requestCode)
        }
    }

    private fun openMeizuSetting(requestCode: Int): Boolean {
        // An explicit component; if that activity is absent, startActivityForResult throws, the
        // catch returns false and the next screen is tried.
        val meizuOverlaySettingIntent = Intent("com.meizu.safe.security.SHOW_APPSEC").apply {
            putExtra("packageName", context.packageName)
            component = ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity")
        }
        return try {
            mFragment.startActivityForResult(meizuOverlaySettingIntent, requestCode)
            true
        } catch (e: Exception) {
            LogUtils.error(TAG, "meiZuSetitng", e)
            false
        }
    }

    private fun openDefaultSetting(requestCode: Int): Boolean {
        // The package URI points the system overlay screen at this app.
        val settingIntent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                .setData(Uri.fromParts("package", context.packageName, null))
        return try {
            mFragment.startActivityForResult(settingIntent, requestCode)
            true
        } catch (e: Exception) {
            LogUtils.error(TAG, "defaultSetting", e)
            false
        }
    }

    private fun openAppDetailSetting(requestCode: Int): Boolean {
        return SettingPageContract(mFragment).request(requestCode)
    }
}
