/*
 * A single test walks NetworkUtils' kept state. The first check reads a mobile network, a switch
 * to Wi-Fi stays unseen until the connectivity broadcast is delivered, and the operator name
 * follows the SIM operator code.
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

/**
 * NetworkUtils registers its receiver once, against the context set first, and keeps the network
 * it saw until that receiver hears of a change; so each class that checks network state has a
 * single test, in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkUtilsTest {

    @Test
    fun connectivityBroadcastRefreshesTheCachedState() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        assertTrue(NetworkUtils.isNetworkConnected(app))
        assertFalse(NetworkUtils.isWifiActive(app))

        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Wi-Fi is set but not yet broadcast, so the name still comes from the kept mobile network
        // of subtype 0, which gives NAME_UNKNOWN.
        assertEquals(NetworkUtils.NAME_UNKNOWN, NetworkUtils.getNetworkTypeName(app))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Delivers the broadcast on the main looper; only after this do the checks see Wi-Fi.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(NetworkUtils.isWifiActive(app))
        assertEquals(NetworkUtils.NAME_WIFI, NetworkUtils.getNetworkTypeName(app))

        val tm = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // With no SIM operator the name is "Unknown". It changes once a code is set, with no
        // broadcast in between, so the operator is looked up on each call.
        assertEquals("Unknown", NetworkUtils.getOperatorName(app))
        tm.setSimOperator("46001")
        assertEquals("UNICOM", NetworkUtils.getOperatorName(app))
    }
}
