/*
 * Reads the app's distribution channel through PackerNg and the integer "SvnBuildVersion" from the
 * application's manifest meta-data. Both getters catch any exception, log it, and return a default
 * instead of throwing.
 */
package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.mcxiaoke.packer.helper.PackerNg

@Deprecated(message = "PackerNG在1.0.0升级到2.0.0后获取方式已经改变，每个app获取渠道包情况不一样，请各自维护，后续会删除该文件")
object ChannelUtils {
    @JvmStatic
    fun getChannel(c: Context?): String {
        var channel: String? = null
        try {
            // A null context or a set AppContextHolder.channelDisabled skips the lookup, so the
            // result becomes "official".
            if (c != null && !AppContextHolder.channelDisabled) {
                channel = PackerNg.getMarket(c, null)
            }
        } catch (ignore: Exception) {
            Log.e("", ignore.toString())
        }

        //return null means channel是 official
        return channel ?: "official"

    }

    /**
     * 获取当前版本号
     */
    @JvmStatic
    fun getSvnBuildVersion(c: Context?): Int {
        var result = 0

        try {
            if (c != null) {
                val packageManager = c.packageManager
                val packageName = c.packageName
                val packageInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                // Any exception here, such as an unknown package, leaves result at 0.
                result = packageInfo.metaData.getInt("SvnBuildVersion")
            }
        } catch (e: Exception) {
            Log.e("", e.toString())
        }

        return result
    }

}
