/*
 * Callback through which the permissions fragment passes back the system's grant results.
 */
package tv.athena.util.permissions.request

/**
 * PermissionsFragment直接为了处理传给Marshmallow 权限申请，需要设置onRequestPermissionsResult()方法
 */
interface PermissionResultCallback {
    fun onRequestPermissionsResult(permissions: Array<out String>, grantResults: IntArray)
}
