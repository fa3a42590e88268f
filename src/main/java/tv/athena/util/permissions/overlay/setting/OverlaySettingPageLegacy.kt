/*
 * Fulfils the overlay settings contract by handing the request to SettingPageContract for the same
 * fragment.
 */
package tv.athena.util.permissions.overlay.setting

import android.support.v4.app.Fragment
import tv.athena.util.permissions.contract.OverlaySettingPageContract
import tv.athena.util.permissions.setting.SettingPageContract

/**
 * Below Android M there is no overlay settings page, so the app's details page is opened.
 */
class OverlaySettingPageLegacy(private val fragment: Fragment) : OverlaySettingPageContract {
    /**
     * Builds a fresh SettingPageContract on each call and returns its boolean unchanged; the
     * result comes back to the fragment's onActivityResult under requestCode.
     */
    override fun openSettingPage(requestCode: Int): Boolean = SettingPageContract(fragment).request(requestCode)
}
