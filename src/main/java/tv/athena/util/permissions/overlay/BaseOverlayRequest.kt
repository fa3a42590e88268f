/*
 * Checks and requests the overlay (draw over other apps) permission for a FragmentActivity, and
 * reports through the granted and denied callbacks inherited from BaseRequest. execute() reports
 * granted at once when hasPermission() holds. Otherwise it passes itself as the action to the
 * rationale requester, which calls requestPermission() to hand off to the permissions fragment.
 * When the user returns from the settings page, onSettingPageResult checks again. Subclasses
 * supply hasPermission(), and testDialogShow tests the permission by actually showing an
 * overlay-type dialog.
 */
package tv.athena.util.permissions.overlay

import android.app.Dialog
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.WindowManager
import tv.athena.util.R
import tv.athena.util.log.LogUtils
import tv.athena.util.permissions.contract.OverlayPermissionCallback
import tv.athena.util.permissions.helper.PermissionHelper
import tv.athena.util.permissions.request.BaseRequest
import tv.athena.util.permissions.request.PermissionRequestAction

abstract class BaseOverlayRequest(private val fragmentActivity: FragmentActivity) : BaseRequest<Unit>(), PermissionRequestAction, OverlayPermissionCallback {
    private val TAG = "permissions_BaseOverlayRequest"
    override fun requestPermission() {
        PermissionHelper.getPermissionsFragment(fragmentActivity.supportFragmentManager).requestOverlayPermission(fragmentActivity, this)
    }

    override fun notifyDenied() {
        this.denied?.onResult(Unit)
    }

    override fun execute() {
        if (hasPermission()) {
            this.granted?.onResult(Unit)
        } else {
            // Without a rationale the default one asks for the permission at once.
            getOrDefaultRationale().request(fragmentActivity, Unit, this)
        }
    }

    abstract fun hasPermission(): Boolean

    override fun onSettingPageResult() {
        // The second check runs 100 ms later on PermissionHelper.mainHandler instead of inline, so
        // granted or denied is called from that handler.
        PermissionHelper.mainHandler.postDelayed({
            if (hasPermission()) {
                granted?.onResult(Unit)
            } else {
                denied?.onResult(Unit)
            }
        }, 100)
    }

    /**
     * Returns true only if a dialog with an overlay window type shows without throwing. Any
     * exception from show() is logged and gives false. The finally dismisses the dialog, so the
     * test leaves nothing on screen either way.
     */
    fun testDialogShow(context: Context): Boolean {
        val dialog = Dialog(context, R.style.Permission_Dialog).also {
            it.window!!.apply {
                // API 26 and later take TYPE_APPLICATION_OVERLAY; older levels take
                // TYPE_SYSTEM_ALERT.
                val type = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                setType(type)
            }
        }
        return try {
            dialog.show()
            true
        } catch (e: Exception) {
            LogUtils.error(TAG, "tryDisplayDialog ", e)
            false
        } finally {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
