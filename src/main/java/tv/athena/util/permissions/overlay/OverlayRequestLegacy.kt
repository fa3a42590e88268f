/*
 * Overlay request for devices below API 23, where showing a test dialog alone decides the
 * permission.
 */
package tv.athena.util.permissions.overlay

import android.support.v4.app.FragmentActivity

class OverlayRequestLegacy(private val fragmentActivity: FragmentActivity) : BaseOverlayRequest(fragmentActivity) {
    override fun hasPermission(): Boolean {
        return testDialogShow(fragmentActivity)
    }
}
