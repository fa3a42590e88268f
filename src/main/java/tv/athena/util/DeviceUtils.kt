/*
 * Reads device and locale facts from Build, Locale and Settings through stateless getters.
 * systemCountry prefers a stored "COUNTRY_CHOSE" value from Vision over the locale. isAdbEnabled
 * and getAndroidId read through AppContextHolder.context, which must be set before they are
 * called.
 */
package tv.athena.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.text.TextUtils
import tv.athena.util.log.LogUtils
import tv.athena.util.pref.Vision
import java.io.File
import java.util.Locale

/**
 * Various device information, some may be empty.
 * 各种设备信息，有的返回可能会为空，调用方要考虑异常情况
 */
object DeviceUtils {

    private const val TAG = "DeviceUtils"

    /**
     * 国家编码
     */
    @JvmStatic
    val systemCountry: String
        get() {
            var country: String? = Vision.getInstance()?.get("COUNTRY_CHOSE")
            // A missing or empty stored value, or the literal "SYSTEM", falls back to the default
            // locale's country.
            if (country.isNullOrEmpty() || TextUtils.equals("SYSTEM", country)) {
                country = Locale.getDefault().country
            }
            LogUtils.info(TAG, "getSystemCountry country=$country")
            return country!!
        }

    /**
     * 语言
     */
    @JvmStatic
    val language: String
        get() = Locale.getDefault().language

    /**
     * Android系统版本号
     */
    @JvmStatic
    val releaseVersion: String
        get() = Build.VERSION.RELEASE

    /**
     * 手机型号
     */
    @JvmStatic
    @Deprecated("Old stuff", ReplaceWith("getModel()"))
    val model: String
        get() = Build.MODEL

    /**
     * 品牌
     */
    @JvmStatic
    val brand: String
        get() = Build.BRAND

    /**
     * 获取硬件序列号
     */
    @JvmStatic
    val serial: String
        get() = Build.SERIAL

    /**
     * Return language + country. eg "zh-CN"
     */
    @JvmStatic
    val localeTag: String
        get() {
            var locateString = if (TextUtils.isEmpty(Locale.getDefault().toString())) "" else Locale.getDefault().toString()
            val sp = locateString.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Keeps only language and country, e.g. "zh_CN_#Hans" splits into three parts, is cut
            // to "zh_CN" and returned as "zh-CN"; "en_US" has two parts and simply becomes
            // "en-US".
            if (sp.size > 2) {
                locateString = sp[0] + "_" + sp[1]
            }
            return locateString.replace("_".toRegex(), "-")
        }

    /** 获取系统ID/安卓ID
     * @return 不会返回null
     */
    @Deprecated("Old stuff", ReplaceWith("getAndroidID()"))
    @JvmStatic
    fun getAndroidIdLegacy(context: Context): String {
        var str: String
        try {
            // Any Throwable from the lookup becomes an empty string, so callers see no exception.
            str = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (ex: Throwable) {
            str = ""
        }
        return str
    }

    /**
     * True as soon as any listed directory holds a file named "su"; only its existence is checked.
     */
    fun isRooted()
            = arrayOf(
                "/system/bin/", "/system/xbin/",
                "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/",
                "/data/local/bin/", "/data/local/"
            ).any { File("${it}su").exists() }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun isAdbEnabled()
            = Settings.Secure.getInt(AppContextHolder.context.contentResolver, Settings.Global.ADB_ENABLED, 0) > 0

    fun getAndroidVersion(): String = Build.VERSION.RELEASE

    fun getSdkInt() = Build.VERSION.SDK_INT

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        // A null from Settings becomes an empty string.
        return  Settings.Secure.getString(AppContextHolder.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun getManufacturer(): String = Build.MANUFACTURER

    /**
     * 获取手机型号
     */
    fun getCompactModel() = Build.MODEL?.trim { it <= ' ' }?.replace("""\s*""".toRegex(), "") ?: ""
}
