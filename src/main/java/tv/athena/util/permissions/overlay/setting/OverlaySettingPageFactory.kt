/*
 * Chooses the overlay settings page by API level: API 23 and later get OverlaySettingPage with its
 * chain of fallbacks, and older devices get OverlaySettingPageLegacy.
 */
package tv.athena.util.permissions.overlay.setting

import android.support.v4.app.Fragment
import tv.athena.util.permissions.contract.OverlaySettingPageContract

object OverlaySettingPageFactory {
    fun createSettingPage(fragment: Fragment): OverlaySettingPageContract {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            OverlaySettingPage(fragment)
        } else OverlaySettingPageLegacy(fragment)
    }
}
