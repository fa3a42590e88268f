/*
 * The callback carries no result, so a listener that needs the outcome has to check the permission
 * again.
 */
package tv.athena.util.permissions.contract

/**
 * Told by PermissionsFragment when the settings page it opened returns.
 */
interface OverlayPermissionCallback {
    fun onSettingPageResult()
}
