/*
 * Combines the two checkers held by PermissionHelper, so a permission passes only when both agree.
 */
package tv.athena.util.permissions.checker

import android.content.Context
import tv.athena.util.permissions.helper.PermissionHelper

/**
 * Granted only when both the runtime and the strict checker say so.
 */
class DoubleChecker : PermissionChecker {
    /**
     * && stops early, so the package manager is asked only after the runtime check passes.
     */
    override fun isGranted(context: Context, permission: String): Boolean =
        PermissionHelper.runtimeChecker.isGranted(context, permission) &&
                PermissionHelper.STRICT_CHECKER.isGranted(context, permission)
}
