/*
 * Provides shared permission utilities: a main-thread handler, lazily created checkers, a lookup
 * that attaches one headless PermissionsFragment per FragmentManager, and filters over permission
 * lists. The denied-permission check picks a checker by API level, while the rationale helpers ask
 * the Activity directly and are marked for API 23 and later.
 */
package tv.athena.util.permissions.helper

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentManager
import tv.athena.util.permissions.checker.DoubleChecker
import tv.athena.util.permissions.checker.PermissionChecker
import tv.athena.util.permissions.checker.RuntimeChecker
import tv.athena.util.permissions.checker.StrictChecker

object PermissionHelper {

    const val PERMISSION_FRAGMENT_TAG = "permission_fragment_tag"

    val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    val runtimeChecker: RuntimeChecker = RuntimeChecker()

    val STRICT_CHECKER: StrictChecker by lazy { StrictChecker() }

    val DOUBLE_CHECKER: DoubleChecker by lazy {
        DoubleChecker()
    }


    /**
     * Reuses the fragment found under PERMISSION_FRAGMENT_TAG; otherwise it adds a new one with
     * commitNow, so the fragment is attached before returning and a later call finds it instead of
     * adding a second.
     */
    fun getPermissionsFragment(manager: FragmentManager): PermissionsFragment {
        var permissionFragment = manager.findFragmentByTag(PERMISSION_FRAGMENT_TAG) as? PermissionsFragment
        if (permissionFragment == null) {
            permissionFragment = PermissionsFragment()
            manager.beginTransaction().add(permissionFragment, PERMISSION_FRAGMENT_TAG).commitNow()
        }

        return permissionFragment
    }

    /**
     * Returns those of [permissions] that are not granted.
     */
    fun getDeniedPermissions(context: Context, vararg permissions: String): List<String> {
        // Below API 23 (M) StrictChecker is used, and from M on RuntimeChecker; the result keeps
        // input order, and empty input gives an empty list.
        val checker: PermissionChecker = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            runtimeChecker
        } else {
            STRICT_CHECKER
        }
        val result = arrayListOf<String>()
        for (permission in permissions) {
            if (!checker.isGranted(context, permission)) {
                result.add(permission)
            }
        }
        return result
    }

    /**
     * Keeps, in input order, the permissions for which the Activity reports that a rationale
     * should be shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun getRationalePermissions(activity: Activity, vararg permissions: String): List<String> {
        val list = ArrayList<String>(1)
        permissions.forEach { permission ->
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                list.add(permission)
            }
        }
        return list
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun hasPermanentlyDenied(activity: Activity, vararg permissions: String): Boolean {
        // Returns true as soon as any one permission has no rationale to show; for [A, B] with
        // only B lacking one, the result is true, and empty input gives false.
        permissions.forEach { permission ->
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true
            }
        }

        return false
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun getPermanentlyDeniedPermissions(activity: Activity, vararg permissions: String): List<String> {
        val list = ArrayList<String>(1)
        permissions.forEach { permission ->
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                list.add(permission)
            }
        }
        return list
    }
}
