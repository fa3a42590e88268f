/*
 * Global settings the host fills in at startup and the rest of the library reads back. Only
 * context has to be set before use; the flags and the process name have working defaults.
 */
package tv.athena.util

import android.content.Context

/**
 * What the host app sets before it uses the library: its application context and a few flags.
 */
object AppContextHolder {

    /**
     * The application context. Read as context and getAppContext(), one value.
     */
    @JvmStatic
    lateinit var context: Context

    /**
     * Reading context before the host sets it throws UninitializedPropertyAccessException, as any
     * unset lateinit does.
     */
    @JvmStatic
    fun getAppContext(): Context = context

    @JvmStatic
    var isDebug = false

    @JvmStatic
    var isRelease = true

    /**
     * The current process's name when the host knows it; null or empty makes ProcessUtils look it up.
     */
    @JvmStatic
    var processName: String? = null

    /**
     * When set, ChannelUtils.getChannel reads no market and gives "official".
     */
    @JvmStatic
    var channelDisabled = false
}
