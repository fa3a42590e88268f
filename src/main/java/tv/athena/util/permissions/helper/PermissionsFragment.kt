/*
 * Hosts runtime permission requests and setting-page launches, and matches each result back to its
 * callback. Each request takes a fresh code from the shared counter and stores its callback in
 * requestList under that code. The matching result method invokes the callback if it has the
 * expected type and then removes the entry. Instance retention keeps pending callbacks across
 * configuration changes.
 */
package tv.athena.util.permissions.helper

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.SparseArray
import tv.athena.util.permissions.contract.OverlayPermissionCallback
import tv.athena.util.permissions.fragment.PermissionFragmentApi
import tv.athena.util.permissions.overlay.setting.OverlaySettingPageFactory
import tv.athena.util.permissions.request.PermissionResultCallback
import tv.athena.util.permissions.setting.SettingPageContract

class PermissionsFragment : Fragment(), PermissionFragmentApi {

    /**
     * The counter lives in the companion, so codes are unique across all fragment instances in the
     * process: the first is 128, then 129, and so on.
     */
    companion object RequestCodeGenerator {
        private var requestCode = 128

        fun nextRequestCode() = requestCode++
    }

    /**
     * Pending callbacks keyed by request code, holding either PermissionResultCallback or
     * OverlayPermissionCallback values.
     */
    private val requestList = SparseArray<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun requestPermissions(permissions: Array<out String>, callback: PermissionResultCallback) {
        val requestCode = nextRequestCode()
        requestPermissions(permissions, requestCode)
        requestList.append(requestCode, callback)
    }

    fun requestSettingPage(context: Context, callback: OverlayPermissionCallback) {
        val contract = SettingPageContract(this)
        val requestCode = nextRequestCode()
        // The callback is stored only when the page was actually launched; otherwise no result
        // would ever arrive to remove it, so it is answered at once.
        if (contract.request(requestCode)) {
            requestList.append(requestCode, callback)
        } else {
            callback.onSettingPageResult()
        }
    }

    /**
     * Works like requestSettingPage, but the page comes from OverlaySettingPageFactory; a failed
     * launch answers the callback at once.
     */
    fun requestOverlayPermission(context: Context, callback: OverlayPermissionCallback) {
        val contract = OverlaySettingPageFactory.createSettingPage(this)
        val requestCode = nextRequestCode()
        if (contract.openSettingPage(requestCode)) {
            requestList.append(requestCode, callback)
        } else {
            callback.onSettingPageResult()
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An unknown code gives null and is ignored; the entry is removed whatever its type, so
        // each code is answered at most once.
        val callback = requestList.get(requestCode)
        if (callback is PermissionResultCallback) {
            callback.onRequestPermissionsResult(permissions, grantResults)
        }
        requestList.remove(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = requestList.get(requestCode)
        if (callback is OverlayPermissionCallback) {
            callback.onSettingPageResult()
        }
        requestList.remove(requestCode)
    }
}
