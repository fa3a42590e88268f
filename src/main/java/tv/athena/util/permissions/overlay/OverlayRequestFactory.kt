/*
 * Picks the overlay request by API level: API 23 and later get the request that also checks
 * AppOps, and older devices get the legacy one that only tests a dialog.
 */
package tv.athena.util.permissions.overlay

import android.support.v4.app.FragmentActivity
import tv.athena.util.permissions.request.PermissionRequest

object OverlayRequestFactory {
    // Creates a request instance based on actual device status
    fun createRequest(activity: FragmentActivity): PermissionRequest<Unit> =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                OverlayRequestAppOps(activity)
            } else OverlayRequestLegacy(activity)
}
