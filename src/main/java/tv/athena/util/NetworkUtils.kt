/*
 * Tracks connectivity and reports the network state, the connection class and the SIM carrier.
 * When the object is first used, it registers a connectivity broadcast receiver on the application
 * context. Each broadcast refreshes a volatile cached NetworkInfo. If the network is then
 * unavailable, a coroutine polls again with growing delays. Most query methods read through
 * getCachedNetworkInfo, which refetches from ConnectivityManager only when the cache is empty,
 * unavailable or not connecting. A usable entry is reused until a broadcast or a poll replaces it.
 * The carrier label comes from prefix matching on a cached SIM operator code.
 */
package tv.athena.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.annotation.RequiresPermission
import android.telephony.TelephonyManager
import android.util.Log
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch
import tv.athena.util.log.LogUtils

/**
 * Utils to monitor network status
 *
 */
object NetworkUtils {

    private const val TAG = "NetworkUtils"

    /**
     * These are the class codes that getNetworkClass produces and that getNetworkTypeName turns
     * into the NAME_ strings below.
     */
    const val NETWORK_NONE = 0
    const val NETWORK_WIFI = 1
    const val NETWORK_2G = 2
    const val NETWORK_3G = 3
    const val NETWORK_4G = 4
    const val NETWORK_UNKNOWN = 5

    const val NAME_WIFI = "wifi"
    const val NAME_2G = "2g"
    const val NAME_3G = "3g"
    const val NAME_4G = "4g"
    const val NAME_UNKNOWN = "unknown"


    /**
     * Holds the cached SIM operator code. While it is null or empty, the next getOperatorName call
     * fetches it again.
     */
    @Volatile
    private var simOperator: String? = null

    /**
     * Kotlin runs this block when the object is first accessed, so the receiver is registered on
     * the application context from AppContextHolder.
     */
    init {
        registerReceiver(AppContextHolder.getAppContext())
    }

    private var connectivityReceiver: BroadcastReceiver? = null

    private fun registerReceiver(context: Context) {
        // The null check makes a repeat call a no-op. Every CONNECTIVITY_ACTION broadcast is
        // forwarded to onNetworkChanged.
        if (connectivityReceiver == null) {
            connectivityReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onNetworkChanged(context)
                }
            }
            val connectivityFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(connectivityReceiver, connectivityFilter)
        }
    }

    /**
     * Holds the latest active-network snapshot. Broadcasts, polling and getCachedNetworkInfo write
     * it, and the query methods read it.
     */
    @Volatile
    private var cachedNetworkInfo: NetworkInfo? = null

    @RequiresPermission(allOf = [android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE])
    private fun onNetworkChanged(context: Context) {
        // The cache is refreshed unconditionally, and any earlier poll job is cancelled. A
        // previous retry loop then stops at its next isActive check or delay, so overlapping
        // broadcasts do not stack loops.
        refreshNetworkInfo(context)
        networkJob?.cancel()

        if (isNetworkAvailable(context)) {
            LogUtils.i(TAG, "Network connected changed, updated NetworkInfo")
            return
        }

        // poll a few times with growing intervals until the network is back
        networkJob = launch {
            // The delays go 5000, 10000, 15000 and 15000 ms. After 5000 the next interval is
            // 5000*1+5000=10000. Then 10000*2+5000=25000 is capped to 15000, and it stays at
            // 15000. The log line is skipped on the last pass.
            var checkInterval = 1000L * 5
            for (i in 0 until 4) {
                if (this.isActive) {
                    // isNetworkAvailable refetches through getCachedNetworkInfo whenever the
                    // cached entry is missing or down, so each check sees fresh state.
                    if (!isNetworkAvailable(context)) {
                        if (i < 3) {
                            LogUtils.i(TAG, "retry after $checkInterval ms")
                        }
                        delay(checkInterval)
                        checkInterval = (checkInterval * (i + 1) + 1000 * 5).coerceAtMost(1000L * 15)
                    } else {
                        // The loop does not break here. Once the network is back, every remaining
                        // iteration refreshes the cache again without delay.
                        refreshNetworkInfo(context)
                    }
                }
            }
        }
    }

    /**
     * This bypasses the cache and asks ConnectivityManager directly. It returns false when there
     * is no active network.
     */
    @JvmStatic
    fun isNetworkConnected(context: Context) = getActiveNetworkInfo(context)?.isConnected == true

    @SuppressLint("MissingPermission")
    private fun getActiveNetworkInfo(context: Context): NetworkInfo? {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivity.activeNetworkInfo
    }

    /**
     * Holds the current poll coroutine. onNetworkChanged cancels it and replaces it, and the
     * receiver's onReceive runs on the main thread.
     */
    private var networkJob: Job? = null

    @JvmStatic
    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    fun isWifiActive(context: Context?): Boolean {
        // A null context returns false. Only TYPE_WIFI counts here, while getNetworkClass also
        // treats WiMAX as wifi.
        if (context == null) {
            LogUtils.d("netuser", "isWifiActive is NULL")
            return false
        }
        val networkInfo = getCachedNetworkInfo(context)
        return networkInfo?.type == ConnectivityManager.TYPE_WIFI
    }



    // 严格判断当前网络是否可达
    @JvmStatic
    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    fun isNetworkStrictlyAvailable(context: Context?): Boolean{
        // Stricter than isNetworkAvailable: the network must be both available and connected, and
        // a connecting network returns false. Any Throwable is logged and also gives false.
        try{
        if (context == null) {
            LogUtils.d("netuser", "isNetworkStrictlyAvailable context is NULL")
            return false
        }

        val networkInfo = getCachedNetworkInfo(context)
        return if (networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected) {
            true
        } else {
            // The text is only for the debug log. It also describes the case where no active
            // network is cached.
            val errorInfo = if(networkInfo != null) {
                "network type = ${networkInfo.type}, " +
                        "${if(networkInfo.isAvailable) "available" else "inavailable" }, " +
                        "${if(networkInfo.isConnected) "" else "not" } connected, " +
                        "${if(networkInfo.isConnectedOrConnecting) "" else "not" } isConnectedOrConnecting"
            } else {
                "no active network"
            }
            LogUtils.d(TAG, "isNetworkStrictlyAvailable network info$errorInfo")
            false
        }
        } catch (t : Throwable) {
            LogUtils.e(TAG, t = t)
        }
        return false
    }


    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    fun isNetworkAvailable(context: Context?): Boolean {
        context ?: return false
        val networkInfo = getCachedNetworkInfo(context)
        // True when connected, or when available and still connecting. For example, an available
        // network that is connecting but not yet connected passes here but fails
        // isNetworkStrictlyAvailable.
        if (networkInfo != null && (networkInfo.isConnected || (networkInfo.isAvailable && networkInfo.isConnectedOrConnecting))) {
            return true
        }
        val errorInfo = if (networkInfo != null) {
            "network type = ${networkInfo.type}, " +
                    "${if(networkInfo.isAvailable) "available" else "inavailable" }, " +
                    "${if(networkInfo.isConnected) "" else "not" } connected, " +
                    "${if(networkInfo.isConnectedOrConnecting) "" else "not" } isConnectedOrConnecting"
        } else {
            "no active network"
        }
        LogUtils.d(TAG, "isNetworkAvailable network info$errorInfo")
        return false
    }

    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    private fun fetchActiveNetworkInfo(context: Context?): NetworkInfo? {
        try {
            // The application context is used. The return inside run exits the whole function. A
            // null context, or any Throwable from the lookup, gives null.
            context?.run {
                val cm =
                    applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                return cm.activeNetworkInfo
            }
        } catch (t: Throwable) {
            LogUtils.d(TAG, "error on getActiveNetworkInfo ", t)
        }
        return null
    }

    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    private fun getCachedNetworkInfo(context: Context?): NetworkInfo? {
        // The cached entry is trusted only while it is non-null, available and connected or
        // connecting. Otherwise the active network is fetched again, which may store null.
        if (cachedNetworkInfo == null || cachedNetworkInfo?.isAvailable == false || cachedNetworkInfo?.isConnectedOrConnecting == false) {
            cachedNetworkInfo = fetchActiveNetworkInfo(context)
        }
        return cachedNetworkInfo
    }

    @JvmStatic
    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    fun getNetworkTypeName(context: Context) =
            when (getNetworkClass(context)) {
                NETWORK_WIFI -> NAME_WIFI
                NETWORK_2G -> NAME_2G
                NETWORK_3G -> NAME_3G
                NETWORK_4G -> NAME_4G
                NETWORK_UNKNOWN -> NAME_UNKNOWN
                NETWORK_NONE -> NAME_UNKNOWN
                else -> NAME_UNKNOWN
            }

    @JvmStatic
    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    fun getNetworkClass(context: Context): Int {
        // The default is NETWORK_UNKNOWN. It covers having no active network, other transport
        // types and mobile subtypes not listed below. For example, TYPE_MOBILE with subtype LTE
        // gives NETWORK_4G and then "4g", while an unlisted subtype gives "unknown".
        var networkClass = NETWORK_UNKNOWN
        val info = getCachedNetworkInfo(context)
        if (info != null) {
            val type = info.type
            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_WIMAX) {
                networkClass = NETWORK_WIFI
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                when (info.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_IDEN -> networkClass = NETWORK_2G
                    TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_UMTS,
                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_EHRPD -> networkClass = NETWORK_3G
                    TelephonyManager.NETWORK_TYPE_LTE -> networkClass = NETWORK_4G
                }
            }
        }
        return networkClass
    }


    private fun fetchSimOperator(context: Context): String {
        var simOperator = ""
        // Any exception during the lookup is logged and leaves the result empty. getOperatorName
        // then reports the unknown carrier.
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            simOperator = tm.simOperator
        } catch (e: Exception) {
            Log.e(TAG, "getSimOperator error = $e")
        }
        return simOperator
    }

    @JvmStatic
    fun getOperatorName(context: Context): String {
        // An empty result is not kept as final. A device that returns no operator code is
        // therefore queried again on every call.
        if (simOperator == null || simOperator == "") {
            simOperator = fetchSimOperator(context)
        }
        // The volatile field is read once, so all the checks below see the same value.
        val operator = simOperator
        if (operator.isNullOrEmpty()) {
            return CarrierNames.getUnknownName()
        }
        when {
            // The first matching prefix decides the label. For example, "46006…" returns UNICOM,
            // while "46011…" matches no prefix and falls through to Unknown.
            operator.startsWith("46003") || operator.startsWith("46005") -> return CarrierNames.getCtlName()
            operator.startsWith("46001") || operator.startsWith("46006") -> return CarrierNames.getUnicomName()
            operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007") || operator.startsWith("46020") -> return CarrierNames.getCmccName()
        }
        return CarrierNames.getUnknownName()
    }

    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    private fun refreshNetworkInfo(context: Context?) {
        context?.run {
            // Unlike getCachedNetworkInfo, this always refetches. A null context leaves the cache
            // unchanged.
            cachedNetworkInfo = fetchActiveNetworkInfo(this)
        }
    }

    /**
     * Returns the fixed labels that getOperatorName can produce. Its result is always one of these
     * four strings.
     */
    object CarrierNames {

        private const val OPERATOR_CTL = "CTL"
        private const val OPERATOR_CMCC = "CMCC"
        private const val OPERATOR_UNICOM = "UNICOM"
        private const val OPERATOR_UNKNOWN = "Unknown"

        fun getCtlName(): String {
            return OPERATOR_CTL
        }


        fun getCmccName(): String {
            return OPERATOR_CMCC
        }


        fun getUnicomName(): String {
            return OPERATOR_UNICOM
        }


        fun getUnknownName(): String {
            return OPERATOR_UNKNOWN
        }

    }
}
