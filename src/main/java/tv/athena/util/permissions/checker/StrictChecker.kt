/*
 * Asks the package manager whether the app's own package holds the permission.
 */
package tv.athena.util.permissions.checker

import android.content.Context
import android.content.pm.PackageManager

/**
 * Below Android M a permission is granted at install when the manifest asks for it, so the
 * package manager decides.
 */
class StrictChecker : PermissionChecker {
    /**
     * The package name comes from the context, so any context of the app gives the same answer.
     */
    override fun isGranted(context: Context, permission: String): Boolean =
        context.packageManager.checkPermission(permission, context.packageName) == PackageManager.PERMISSION_GRANTED
}
