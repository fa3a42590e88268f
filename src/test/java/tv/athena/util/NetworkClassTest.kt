/*
 * Checks how NetworkUtils sorts the active network into classes, and how its two availability
 * checks treat a network that is still connecting.
 */
package tv.athena.util

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** A single test: see NetworkUtilsTest. */
@RunWith(RobolectricTestRunner::class)
class NetworkClassTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Sets a new active network on the connectivity shadow, broadcasts the change, and runs the
     * main looper, so NetworkUtils' receiver updates its kept state before the next check.
     */
    private fun change(type: Int, subtype: Int, state: NetworkInfo.State = NetworkInfo.State.CONNECTED) {
        // Only a CONNECTED state gets a connected detailed state; any other state is reported as
        // CONNECTING.
        val detailed = if (state == NetworkInfo.State.CONNECTED) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.CONNECTING
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, type, subtype, true, state))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun classOf(type: Int, subtype: Int): Int {
        change(type, subtype)
        return NetworkUtils.getNetworkClass(app)
    }

    @Test
    fun mobileSubtypesFallIntoTheirGenerationsAndConnectingIsNotStrict() {
        // Set before any NetworkUtils call, so its receiver hears the broadcasts sent from this
        // application.
        AppContextHolder.context = app
        val mobile = ConnectivityManager.TYPE_MOBILE
        assertEquals(NetworkUtils.NETWORK_2G, classOf(mobile, TelephonyManager.NETWORK_TYPE_EDGE))
        assertEquals(NetworkUtils.NETWORK_3G, classOf(mobile, TelephonyManager.NETWORK_TYPE_HSPAP))
        assertEquals(NetworkUtils.NETWORK_4G, classOf(mobile, TelephonyManager.NETWORK_TYPE_LTE))
        // The NR subtype has no class of its own and falls to NETWORK_UNKNOWN.
        assertEquals(NetworkUtils.NETWORK_UNKNOWN, classOf(mobile, TelephonyManager.NETWORK_TYPE_NR))
        // WiMAX is counted as Wi-Fi.
        assertEquals(NetworkUtils.NETWORK_WIFI, classOf(ConnectivityManager.TYPE_WIMAX, 0))

        // A connecting mobile network counts as available but not as strictly available, and a
        // null context gives false.
        change(mobile, 0, NetworkInfo.State.CONNECTING)
        assertTrue(NetworkUtils.isNetworkAvailable(app))
        assertFalse(NetworkUtils.isNetworkStrictlyAvailable(app))
        assertFalse(NetworkUtils.isNetworkAvailable(null))
    }
}
