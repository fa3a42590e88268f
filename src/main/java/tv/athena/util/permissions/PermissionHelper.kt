/*
 * A single entry point that forwards permission checks to the helper-package PermissionHelper and
 * builds permission and overlay requests through their factories. Each check method spreads its
 * vararg unchanged into the helper. The create methods need a FragmentActivity, because requests
 * and the permissions fragment are tied to its fragment manager.
 */
package tv.athena.util.permissions

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.v4.app.FragmentActivity
import tv.athena.util.permissions.fragment.PermissionFragmentApi
import tv.athena.util.permissions.helper.PermissionHelper as PermissionCheckHelper
import tv.athena.util.permissions.overlay.OverlayRequestFactory
import tv.athena.util.permissions.request.PermissionRequest
import tv.athena.util.permissions.request.PermissionRequestFactory

/**
 * 这里提供了一些平级的API
 */
object PermissionHelper {

    /**
     * Works with any Context, so it can be used outside an activity.
     */
    fun getDeniedPermissions(context: Context, vararg permissions: String): List<String> =
        PermissionCheckHelper.getDeniedPermissions(context, *permissions)

    /**
     * Calls the same helper function as getDeniedPermissions, with the activity passed as the
     * context, so both give the same result for the same permissions.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun getDeniedPermissionsForActivity(activity: Activity, vararg permissions: String): List<String> =
        PermissionCheckHelper.getDeniedPermissions(activity, *permissions)

    /**
     * True as soon as the helper reports at least one of the given permissions as needing a
     * rationale.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun shouldShowRationale(activity: Activity, vararg permissions: String): Boolean =
        PermissionCheckHelper.getRationalePermissions(activity, *permissions).isNotEmpty()

    /**
     * The result comes straight from the helper, with no filtering here.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun getPermanentlyDeniedPermissions(activity: Activity, vararg permissions: String): List<String> =
        PermissionCheckHelper.getPermanentlyDeniedPermissions(activity, *permissions)

    /**
     * 通过 PermissionRequestFactory 创建权限请求
     */
    fun createPermissionRequest(activity: FragmentActivity, vararg permissions: String): PermissionRequest<List<String>> {
        // The vararg is copied into the Array<String> the factory takes.
        return PermissionRequestFactory.createRequest(activity, arrayOf(*permissions))
    }

    fun createPermissionFragment(activity: FragmentActivity): PermissionFragmentApi {
        // The activity's PermissionsFragment, attached on the first call and reused after it.
        return PermissionCheckHelper.getPermissionsFragment(activity.supportFragmentManager)
    }

    /**
     * 创建悬浮窗权限请求，结果类型为 Unit
     */
    fun createOverlayRequest(activity: FragmentActivity): PermissionRequest<Unit> {
        // Unlike createPermissionRequest, it takes no permission names and yields no list of
        // names.
        return OverlayRequestFactory.createRequest(activity)
    }


}
