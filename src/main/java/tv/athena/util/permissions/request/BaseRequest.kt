/*
 * Holds the shared builder state for permission requests. The with methods store the rationale and
 * the granted and denied callbacks, and each returns this so the calls chain before execute().
 * Subclasses read these fields to report results and skip a callback that is null.
 */
package tv.athena.util.permissions.request

import android.content.Context
import tv.athena.util.permissions.helper.Callback
import tv.athena.util.permissions.helper.PermissionRequester

abstract class BaseRequest<T : Any?> : PermissionRequest<T> {
    var rationale: PermissionRequester<T>? = null
    var granted: Callback<T>? = null
    var denied: Callback<T>? = null

    override fun withRationale(rationale: PermissionRequester<T>): PermissionRequest<T> {
        this.rationale = rationale
        return this
    }

    override fun withGranted(granted: Callback<T>): PermissionRequest<T> {
        this.granted = granted
        return this
    }

    override fun withDenied(denied: Callback<T>): PermissionRequest<T> {
        this.denied = denied
        return this
    }
    /**
     * Creates a rationale on first use that asks for the permission at once through
     * action.requestPermission(), and keeps it, so later calls return the same object.
     */
    fun getOrDefaultRationale(): PermissionRequester<T> {
        if (this.rationale == null) {
            return object : PermissionRequester<T> {
                override fun request(context: Context, param: T, action: PermissionRequestAction) {
                    action.requestPermission()
                }
            }.also {
                this.rationale = it
            }
        }
        return this.rationale!!
    }
}
