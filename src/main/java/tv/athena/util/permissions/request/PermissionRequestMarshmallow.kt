/*
 * Runtime permission request for API 23 and later. execute() fills mDeniedPermissions, which
 * requestPermission and notifyDenied then rely on, so execute must run first. With nothing denied,
 * granted gets the full list. If some denied permissions need a rationale, the rationale requester
 * gets that subset and continues by calling requestPermission, which asks for all denied
 * permissions. Otherwise the request goes straight to the permissions fragment, which reports back
 * through onRequestPermissionsResult.
 */
package tv.athena.util.permissions.request

import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import java.util.Arrays
import tv.athena.util.permissions.helper.PermissionHelper

internal class PermissionRequestMarshmallow(private val fragmentActivity: FragmentActivity, private val mPermissions: Array<String>)
    : BaseRequest<List<String>>(), PermissionResultCallback, PermissionRequestAction {

    private var mDeniedPermissions: Array<String>? = null

    override fun requestPermission() {
        PermissionHelper.getPermissionsFragment(fragmentActivity.supportFragmentManager)
                .requestPermissions(mDeniedPermissions!!, this)
    }

    override fun notifyDenied() {
        this.denied?.onResult(Arrays.asList(*mDeniedPermissions!!))
    }

    override fun execute() {
        mDeniedPermissions = PermissionHelper.getDeniedPermissions(fragmentActivity, *mPermissions).toTypedArray()
        if (mDeniedPermissions != null && mDeniedPermissions!!.isNotEmpty()) {
            val rationalePermissions = PermissionHelper.getRationalePermissions(fragmentActivity, *mDeniedPermissions!!)
            if (rationalePermissions.isNotEmpty()) {
                getOrDefaultRationale().request(fragmentActivity, rationalePermissions, this)
            } else {
                requestPermission()
            }
        } else {
            this.granted?.onResult(Arrays.asList(*mPermissions))
        }
    }

    override fun onRequestPermissionsResult(permissions: Array<out String>, grantResults: IntArray) {
        // Handling is posted 100 ms later on PermissionHelper.mainHandler instead of run inline.
        PermissionHelper.mainHandler.postDelayed({
            handleResult(permissions, grantResults)
        }, 100)
    }

    /**
     * Pairs each result with its permission by index. For permissions [CAMERA, RECORD_AUDIO] and
     * results [GRANTED, DENIED], denied receives [RECORD_AUDIO]. When every result is granted,
     * granted receives the permissions from this result, not mPermissions.
     */
    private fun handleResult(permissions: Array<out String>, grantResults: IntArray) {
        val deniedList = ArrayList<String>()
        grantResults.forEachIndexed { index, result ->
            if (result == PackageManager.PERMISSION_DENIED) {
                deniedList.add(permissions[index])
            }
        }
        if (deniedList.isEmpty()) {
            this.granted?.onResult(Arrays.asList(*permissions))
        } else {
            this.denied?.onResult(deniedList)
        }
    }
}
