package tv.athena.util.permissions

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.v4.app.FragmentActivity
import tv.athena.util.permissions.fragment.PermissionFragment
import tv.athena.util.permissions.fragment.PermissionFragmentApi
import tv.athena.util.permissions.helper.PermissionCheckHelper
import tv.athena.util.permissions.overlay.OverlayRequestFactory
import tv.athena.util.permissions.request.PermissionRequest
import tv.athena.util.permissions.request.PermissionRequestFactory

/**
 * 这里提供了一些平级的API
 */
object PermissionHelper {

    /**
     * Carries no API annotation, unlike the Activity variants below.
     */
    fun getDeniedPermissions(context: Context, vararg permissions: String): List<String> =
        PermissionCheckHelper.getDeniedPermissions(context, *permissions)

    /**
     * TargetApi only silences lint. Callers must check for API 23 themselves before calling this.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun getDeniedPermissionsForActivity(activity: Activity, vararg permissions: String): List<String> =
        PermissionCheckHelper.getDeniedPermissionsForActivity(activity, *permissions)

    /**
     * Needs API 23 at runtime; the annotation adds no guard.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun shouldShowRationale(activity: Activity, vararg permissions: String): Boolean =
        PermissionCheckHelper.shouldShowRationale(activity, *permissions)

    /**
     * Needs API 23 at runtime; the annotation adds no guard.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun getPermanentlyDeniedPermissions(activity: Activity, vararg permissions: String): List<String> =
        PermissionCheckHelper.getPermanentlyDeniedPermissions(activity, *permissions)

    /**
     * 通过 PermissionRequestFactory 创建权限请求
     */
    fun createPermissionRequest(activity: FragmentActivity, vararg permissions: String): PermissionRequest<List<String>> {
        // The vararg is passed as a single array, not spread.
        return PermissionRequestFactory.createRequest(activity, permissions)
    }

    fun createPermissionFragment(activity: FragmentActivity): PermissionFragmentApi {
        // Every call builds a new PermissionFragment for the activity.
        return PermissionFragment(activity)
    }

    /**
     * 创建悬浮窗权限请求，结果类型为 Unit
     */
    fun createOverlayRequest(activity: FragmentActivity): PermissionRequest<Unit> {
        return OverlayRequestFactory.createRequest(activity)
    }


}
