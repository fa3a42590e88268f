/*
 * Hands out shared utility singletons through one object. Every accessor returns a Kotlin object
 * instance directly, except the application holder ones. Those call
 * ApplicationHolder.getInstance() and throw NullPointerException when it yields null. The getX
 * methods are called on the UtilAccessor instance. The @JvmStatic variants below return the same
 * objects and can also be called from Java as static methods.
 */
package tv.athena.util

import tv.athena.util.cache.CacheFiles
import tv.athena.util.image.ImageUtils
import tv.athena.util.app.ApplicationHolder
import tv.athena.util.check.EmptyCheckUtils
import tv.athena.util.toast.ToastUtil

object UtilAccessor {
    // Accessors for the shared utility objects
    fun getCacheFiles(): CacheFiles {
        return CacheFiles
    }

    fun getImageUtils(): ImageUtils {
        return ImageUtils
    }

    fun getApplicationHolder(): ApplicationHolder {
        // Fails fast with a bare NullPointerException that carries no message whenever
        // getInstance() returns null. Callers must make sure an instance exists before calling.
        return ApplicationHolder.getInstance() ?: throw NullPointerException()
    }

    fun getToastUtil():ToastUtil{
        return ToastUtil
    }

    fun getEmptyCheckUtils(): EmptyCheckUtils {
        return EmptyCheckUtils
    }

    fun getChannelUtils(): ChannelUtils {
        return ChannelUtils
    }

    fun getNetworkUtilsShared(): NetworkUtils {
        return NetworkUtils
    }

    fun getDeviceUtils(): DeviceUtils {
        return DeviceUtils
    }

    fun getDisplayUtils(): DisplayUtils {
        return DisplayUtils
    }

    fun getLegacyKeyboardUtils(): LegacyKeyboardUtils {
        return LegacyKeyboardUtils
    }

    fun getPermissionUtils(): PermissionUtils {
        return PermissionUtils
    }

    fun getProcessUtils(): ProcessUtils {
        return ProcessUtils
    }

    fun getThreadUtils(): ThreadUtils {
        return ThreadUtils
    }

    fun getVersionUtilShared(): VersionUtil{
        return VersionUtil
    }

    @JvmStatic
    fun cacheFiles(): CacheFiles {
        return CacheFiles
    }

    @JvmStatic
    fun imageUtils(): ImageUtils {
        return ImageUtils
    }

    @JvmStatic
    fun applicationHolder(): ApplicationHolder {
        // Same null rule as getApplicationHolder: a null from getInstance() becomes a
        // NullPointerException, not a null return.
        return ApplicationHolder.getInstance() ?: throw NullPointerException()
    }

    @JvmStatic
    fun toastUtil(): ToastUtil {
        return ToastUtil
    }

    @JvmStatic
    fun emptyCheckUtils(): EmptyCheckUtils {
        return EmptyCheckUtils
    }

    @JvmStatic
    fun channelUtils(): ChannelUtils {
        return ChannelUtils
    }

    @JvmStatic
    fun networkUtils(): NetworkUtils {
        return NetworkUtils
    }

    @JvmStatic
    fun deviceUtils(): DeviceUtils {
        return DeviceUtils
    }

    @JvmStatic
    fun displayUtils(): DisplayUtils {
        return DisplayUtils
    }

    @JvmStatic
    fun legacyKeyboardUtils(): LegacyKeyboardUtils {
        return LegacyKeyboardUtils
    }

    @JvmStatic
    fun permissionUtils(): PermissionUtils {
        return PermissionUtils
    }

    @JvmStatic
    fun processUtils(): ProcessUtils {
        return ProcessUtils
    }

    @JvmStatic
    fun threadUtils(): ThreadUtils {
        return ThreadUtils
    }

    @JvmStatic
    fun versionUtil(): VersionUtil {
        return VersionUtil
    }
}
