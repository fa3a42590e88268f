/*
 * Builds an intent for the system's app details screen and starts it from a fragment, turning any
 * launch failure into false.
 */
package tv.athena.util.permissions.setting

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.Fragment
import tv.athena.util.log.LogUtils

/**
 * Opens the app's details page in the system settings, for a result to [fragment].
 */
class SettingPageContract(private val fragment: Fragment) {
    private val TAG = "permissions_SettingPageContract"

    /**
     * True when the page was started.
     */
    fun request(requestCode: Int): Boolean {
        // The data is a "package:" URI with the app's package name. context!! throws
        // NullPointerException before the try if the fragment is not attached.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", fragment.context!!.packageName, null))
        return try {
            fragment.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            // Any exception, such as no activity to handle the intent, is logged here and ends in
            // false.
            LogUtils.error(TAG, "appDetailsSetting", e)
            false
        }
    }
}
