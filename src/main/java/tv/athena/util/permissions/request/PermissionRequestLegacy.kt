/*
 * Runtime permission check for devices below API 23. It requests nothing; it only reports which of
 * the given permissions are denied.
 */
package tv.athena.util.permissions.request

import android.content.Context
import java.util.Arrays
import tv.athena.util.permissions.helper.PermissionHelper

internal class PermissionRequestLegacy(private val context: Context, val mPermissions: Array<String>)
    : BaseRequest<List<String>>() {

    override fun execute() {
        val deniedList = PermissionHelper.getDeniedPermissions(context, *mPermissions)
        if (deniedList.isEmpty()) {
            // all of the permissions are granted
            val permissionList = Arrays.asList(*mPermissions)
            // If the granted callback throws, the exception is caught, and denied receives the
            // full permission list instead.
            try {
                this.granted?.onResult(permissionList)
            } catch (e: Exception) {
                this.denied?.onResult(permissionList)
            }
        } else {
            this.denied?.onResult(deniedList)
        }
    }
}
