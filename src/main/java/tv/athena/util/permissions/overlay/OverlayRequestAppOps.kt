/*
 * Overlay check used on API 23 and later. The permission counts as held only when a test overlay
 * dialog shows and AppOps reports the system alert window op as MODE_ALLOWED.
 */
package tv.athena.util.permissions.overlay

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.support.v4.app.FragmentActivity

class OverlayRequestAppOps(private val fragmentActivity: FragmentActivity) : BaseOverlayRequest(fragmentActivity) {
    /**
     * The dialog test runs first; checkAppOps runs only if it succeeds.
     */
    override fun hasPermission(): Boolean = testDialogShow(fragmentActivity) && checkAppOps()

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun getAppOpsManager(): AppOpsManager = fragmentActivity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

    /**
     * Below API 23 the AppOps check is skipped and counts as passed.
     */
    private fun checkAppOps(): Boolean {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getAppOpsManager().checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), fragmentActivity.packageName) ==
                    AppOpsManager.MODE_ALLOWED
        } else true
    }
}
