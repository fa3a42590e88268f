/*
 * Reads the app's version name from PackageManager and parses it as major.minor.patch with an
 * optional -SNAPSHOT suffix. It caches both the raw name and a four-int array of major, minor,
 * patch and a snapshot flag. loadLocalVersion fills both caches. getLocalVersionName and
 * getLocalVersionArray call it lazily and fall back to an all-zero array when it throws.
 * getLocalVersion rebuilds a Version from that array. Version objects compare and format version
 * numbers; for snapshot builds, several formats add the package versionCode and
 * ChannelUtils.getSvnBuildVersion output.
 */
package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import tv.athena.util.log.LogUtils

object VersionUtil {

    /**
     * Raw package versionName. loadLocalVersion assigns it before parsing, so it stays set even
     * when parsing then fails.
     */
    var versionName: String? = null
    /**
     * Cached array of major, minor, patch and snapshot flag. It is null until the first load, then
     * holds either the parsed values or all zeros after a failed load.
     */
    private var localVersion: IntArray? = null

    /**
     * Mutable version numbers plus a snapshot flag. equals and hashCode use only major, minor and
     * patch, so a snapshot and a release with the same numbers are equal.
     */
    class Version {
        var major: Int = 0
        var minor: Int = 0
        var patch: Int = 0
        var isSnapshot = false

        /**
         * Not per instance: it returns VersionUtil's shared cached name, whatever numbers this
         * object holds.
         */
        val versionName: String?
            get() = VersionUtil.versionName

        fun toVersionString(): String {
            return "$major.$minor.$patch"
        }

        fun toBetaString(): String {
            var versionString = toVersionString()
            // The _beta suffix is added for snapshots and for every version while
            // AppContextHolder.isDebug is true, so 1.2.3 becomes 1.2.3_beta in a debug build.
            if (isSnapshot || AppContextHolder.isDebug) {
                versionString += "_beta"
            }
            return versionString
        }

        /**
         * 本版本是否新于传入的其他版本
         * @param other 要比较的版本
         * @return 如果本版本比传入的版本新，则返回true，否则返回false
         */
        fun isGreaterThan(other: Version): Boolean {
            // The negated expression is true when this version is not newer. Example: 1.3.0
            // against 1.2.9 has equal majors, but minor 3 <= 2 is false, so the conjunction is
            // false and the result is true.
            return !(major <= other.major && (major != other.major || minor <= other.minor)
                    && (major != other.major || minor != other.minor || patch <= other.patch))
        }

        fun isLessThan(other: Version): Boolean {
            // Same structure with the comparisons reversed. Equal versions give false from both
            // this and isGreaterThan, and isSnapshot is ignored by both.
            return !(major >= other.major && (major != other.major || minor >= other.minor)
                    && (major != other.major || minor != other.minor || patch >= other.patch))
        }

        /**
         * 判断此版本和传入版本是否相等（比较major, minor, patch三个值）
         * @param other 第二个版本
         * @return 主版本号、次版本号、阶段版本号是否都相等
         */
        override fun equals(other: Any?): Boolean {
            val v = other as? Version ?: return false
            return major == v.major && minor == v.minor && patch == v.patch
        }

        override fun hashCode(): Int {
            // Consistent with equals, mixing only the three numbers; for example, 1.2.3 hashes to
            // (1*31+2)*31+3 = 1026.
            return (major * 31 + minor) * 31 + patch
        }

        fun toCompactString(context: Context): String {
            // Snapshots drop the semantic numbers and report 0, the svn build version and
            // versionCode; releases report major.minor.patch.
            return if (isSnapshot) "0." + ChannelUtils.getSvnBuildVersion(context) + "." + getVersionCode(context)
            else major.toString() + "." + minor + "." + patch
        }

        fun toInternalString(context: Context): String {
            // The snapshot form keeps major.minor.patch, then appends the label text with the
            // build pair in parentheses, plus a trailing D while debug is on.
            return if (isSnapshot) major.toString() + "." + minor + "." + patch + "-" + "内测版(0." + ChannelUtils.getSvnBuildVersion(context) + "." + getVersionCode(context) + ")" + (if (AppContextHolder.isDebug) "D" else "")
            else major.toString() + "." + minor + "." + patch
        }

        fun toDevString(context: Context): String {
            // Same layout as toInternalString, but with the dev label.
            return if (isSnapshot) major.toString() + "." + minor + "." + patch + "-" + "dev(0." + ChannelUtils.getSvnBuildVersion(context) + "." + getVersionCode(context) + ")" + (if (AppContextHolder.isDebug) "D" else "")
            else major.toString() + "." + minor + "." + patch
        }

        override fun toString(): String {
            // Uses AppContextHolder.getAppContext() instead of a parameter, so the snapshot branch
            // depends on that context being available.
            return if (isSnapshot) major.toString() + "." + minor + "." + patch + "(SNAPSHOT, Build " + getVersionCode(AppContextHolder.getAppContext()) + ")" else major.toString() + "." + minor + "." + patch
        }

        fun toIntArray(): IntArray {
            // This layout is what getLocalVersion reads back. Index 3 is 1 for a snapshot and 0
            // otherwise, so 1.2.3-SNAPSHOT gives [1, 2, 3, 1].
            val versionInts = IntArray(4)
            versionInts[0] = major
            versionInts[1] = minor
            versionInts[2] = patch
            versionInts[3] = if (isSnapshot) 1 else 0
            return versionInts
        }
    }

    /**
     * 解析版本字符串
     *
     * @param versionStr 版本字符串，如1.2.0, 1.2.1-SNAPSHOT
     * @return Version对象，如果传入的字符串有误，或者解析失败，则返回null
     */
    @JvmStatic
    fun parseVersion(versionStr: String?): Version? {
        if (versionStr == null) return null
        var normalVersion: String = versionStr

        // Everything from the first -SNAPSHOT onward is cut off, so 1.2.1-SNAPSHOT-x parses as
        // 1.2.1 with isSnapshot true.
        if (versionStr.contains(SNAPSHOT_SUFFIX)) {
            normalVersion = versionStr.substring(0, versionStr.indexOf(SNAPSHOT_SUFFIX))
        }

        if (normalVersion.matches("\\d{1,}\\.\\d{1,}\\.\\d{1,}\\D*".toRegex())) {
            val result = Version()
            val point1index = normalVersion.indexOf(VERSION_SEPARATOR)
            // A digit group too large for Int makes parseInt throw NumberFormatException instead
            // of returning null.
            result.major = Integer.parseInt(normalVersion.substring(0, point1index))
            val point2index = normalVersion.indexOf(VERSION_SEPARATOR, point1index + 1)
            result.minor = Integer.parseInt(normalVersion.substring(point1index + 1, point2index))
            // Non-digits after the second dot are stripped, so 1.2.0beta gives patch 0.
            result.patch = Integer.parseInt(normalVersion.substring(point2index + 1).replace("\\D*".toRegex(), ""))
            result.isSnapshot = versionStr.contains(SNAPSHOT_SUFFIX)
            return result
        } else {
            return null
        }
    }

    /**
     * 获取本地APK的版本
     * @param context 无特殊要求
     * @return Version 对象，包含本地APK中的版本号。如果获取版本表号失败，则返回0.0.0
     */
    @JvmStatic
    fun getLocalVersion(context: Context): Version {
        val version = Version()

        val versionInts = getLocalVersionArray(context)
        // Missing trailing entries keep the Version defaults of 0 and false; all-zero data yields
        // 0.0.0.
        if (versionInts != null && versionInts.isNotEmpty()) {
            version.major = versionInts[0]
            if (versionInts.size > 1) {
                version.minor = versionInts[1]

                if (versionInts.size > 2) {
                    version.patch = versionInts[2]

                    if (versionInts.size > 3) {
                        version.isSnapshot = versionInts[3] == 1
                    }
                }
            }
        }
        return version
    }

    /**
     * 获取本地APK的版本号
     *
     * @param context 无特殊要求
     * @return 本地APK的版本号字符串, 如 "1.2.3", 未获取到时返回null
     */
    @JvmStatic
    fun getLocalVersionName(context: Context): String? {
        // After a failed load, the version array is zeroed, but the name is either null (the
        // package lookup failed) or the raw, unparsable name.
        if (versionName != null) {
            return versionName
        }
        try {
            loadLocalVersion(context)
        } catch (e: Exception) {
            localVersion = intArrayOf(0, 0, 0, 0)
        }

        return versionName
    }

    /**
     * 获取本地APK的版本
     *
     * @param context 无特殊要求
     * @return 本地APK的版本号数组, 出错时返回全0数组
     */
    @JvmStatic
    fun getLocalVersionArray(context: Context): IntArray? {
        // After a failure, the zero array is cached and non-null, so later calls do not retry
        // loading.
        if (localVersion == null) {
            try {
                loadLocalVersion(context)
            } catch (e: Exception) {
                localVersion = intArrayOf(0, 0, 0, 0)
            }

        }
        // Returns a copy, so callers cannot change the cache.
        return localVersion!!.clone()
    }

    /**
     * 获取APK的包版本。
     */
    @JvmStatic
    fun getVersionCode(context: Context): Int {
        // Returns 0 when the package lookup throws NameNotFoundException.
        var versionCode = 0
        try {
            val manager = context.packageManager
            val info = manager.getPackageInfo(context.packageName, 0)
            versionCode = info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("VersionUtil", "Empty Catch on getVersionCode", e)
        }

        return versionCode
    }

    /**
     * Throws RuntimeException when the package lookup fails or the name is null, and
     * NullPointerException when parseVersion rejects the name. Its callers above turn any of these
     * into the zero array.
     */
    @JvmStatic
    fun loadLocalVersion(context: Context) {
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException("Local Ver Package Error")
        }

        if (versionName == null) {
            throw RuntimeException("Local Ver VersionName Not Exist")
        }

        val version = parseVersion(versionName) ?: throw NullPointerException()
        localVersion = version.toIntArray()
    }

    @JvmStatic
    fun getAppVersionName(context: Context): String {
        try {
            val appInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val verName = appInfo.versionName
            return if (verName == null || verName.isEmpty()) {
                ""
            } else verName
        } catch (e: Exception) {
            LogUtils.error("VersionUtil", e.toString())
            return ""
        }

    }

    private const val VERSION_SEPARATOR = "."
    private const val SNAPSHOT_SUFFIX = "-SNAPSHOT"
}
