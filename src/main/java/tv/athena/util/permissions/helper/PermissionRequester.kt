package tv.athena.util.permissions.helper

import android.content.Context
import tv.athena.util.permissions.request.PermissionRequestAction

/**
 * A interface for the task of requesting permission. It's an abstraction of all the requests.
 * @paramType [P] - type of request param.
 */
interface PermissionRequester<in P> {
    /**
     * P is contravariant, so a requester for a supertype can serve a subtype.
     */
    fun request(context: Context, param: P, action: PermissionRequestAction)
}
