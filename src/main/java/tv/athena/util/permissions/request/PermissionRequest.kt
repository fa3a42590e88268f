/*
 * A fluent contract for a permission request: chain the with setters, then call execute() to check
 * the permissions and, if needed, request them. Results arrive through the callbacks that were
 * set.
 */
package tv.athena.util.permissions.request

import tv.athena.util.permissions.helper.Callback
import tv.athena.util.permissions.helper.PermissionRequester

interface PermissionRequest<T> {

    /**
     * 权限需解释说明回调
     *
     */
    fun withRationale(rationale: PermissionRequester<T>): PermissionRequest<T>

    /**
     * 权限全部允许回调
     *
     */
    fun withGranted(granted: Callback<T>): PermissionRequest<T>

    /**
     * 权限被拒绝
     *
     */
    fun withDenied(denied: Callback<T>): PermissionRequest<T>

    /**
     * 权限申请执行回调
     *
     */
    fun execute()
}
