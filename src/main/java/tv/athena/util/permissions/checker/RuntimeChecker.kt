/*
 * Checks a single permission through the support library's PermissionChecker.
 */
package tv.athena.util.permissions.checker

import android.content.Context
import android.support.v4.content.PermissionChecker as SupportPermissionChecker

/**
 * From Android M: the runtime grant and, where the permission has one, its app op must both allow it.
 */
class RuntimeChecker : PermissionChecker {
    /**
     * That call can also report denied or denied by app op; every result except PERMISSION_GRANTED
     * maps to false.
     */
    override fun isGranted(context: Context, permission: String): Boolean =
        SupportPermissionChecker.checkSelfPermission(context, permission) == SupportPermissionChecker.PERMISSION_GRANTED
}
