/*
 * The contract every checker implements: a context and a permission name in, a yes or no out.
 */
package tv.athena.util.permissions.checker

import android.content.Context

/**
 * Decides whether the app holds a permission.
 */
interface PermissionChecker {
    fun isGranted(context: Context, permission: String): Boolean
}
