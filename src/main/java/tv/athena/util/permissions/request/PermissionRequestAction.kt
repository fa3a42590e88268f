/*
 * The two ways a rationale can end a pending request: carry on asking, or report the request
 * denied.
 */
package tv.athena.util.permissions.request

/**
 * Handed to a rationale, which goes on with the request or gives it up.
 */
interface PermissionRequestAction {
    fun requestPermission()

    fun notifyDenied()
}
