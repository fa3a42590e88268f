package tv.athena.util.permissions.request

import android.support.v4.app.FragmentActivity

/**
 * PermissionRequest 子类工厂类
 */
internal object PermissionRequestFactory {
    // Creates a request instance based on actual device status
    fun createRequest(activity: FragmentActivity, permissions: Array<String>): PermissionRequest<List<String>> {
        // Runtime permissions exist only from M; below it the legacy request only checks and never
        // prompts.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PermissionRequestMarshmallow(activity, permissions)
        } else {
            PermissionRequestLegacy(activity, permissions)
        }
    }
}
