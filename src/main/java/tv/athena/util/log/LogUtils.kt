/*
 * Thin wrappers over android.util.Log. Every name ends in i, d, logWarn or e, so the aliases
 * differ only in name and in how the text is built.
 */
package tv.athena.util.log

import android.util.Log

/**
 * Writes through android.util.Log at the level each name says. A lazy message is built only here;
 * a lambda that gives no value logs an empty message.
 */
object LogUtils {

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) = i(tag, msg)

    /**
     * JvmOverloads gives Java callers a two-argument form; with a null throwable the message is
     * logged with no stack trace.
     */
    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String, t: Throwable? = null) {
        Log.d(tag, msg, t)
    }

    @JvmStatic
    fun logDebug(tag: String, msg: String) = d(tag, msg)

    /**
     * String.format builds the text before anything is logged, so arguments that don't fit the
     * format throw IllegalFormatException to the caller.
     */
    @JvmStatic
    fun debugFormat(tag: String, format: String, vararg args: Any?) = d(tag, String.format(format, *args))

    @JvmStatic
    fun logWarn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun logWarnFull(tag: String, msg: String) = logWarn(tag, msg)

    @JvmStatic
    fun warnFormat(tag: String, format: String, vararg args: Any?) = logWarn(tag, String.format(format, *args))

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String = "", t: Throwable? = null) {
        Log.e(tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String, t: Throwable? = null) = e(tag, msg, t)

    @JvmStatic
    fun logError(tag: String, msg: String, t: Throwable?) = e(tag, msg, t)

    @JvmStatic
    fun errorLazy(tag: String, msg: () -> Any?, t: Throwable?) = e(tag, lazyText(msg), t)

    @JvmStatic
    fun logErrorLazy(tag: String, msg: () -> Any?, t: Throwable?) = errorLazy(tag, msg, t)

    @JvmStatic
    fun exception(tag: String, msg: () -> Any?, t: Throwable?) = errorLazy(tag, msg, t)

    /**
     * Calls the lambda once. A lambda whose last expression is Unit, such as one ending in a
     * println call, gives "", and one that returns null gives "null".
     */
    private fun lazyText(msg: () -> Any?): String = msg().let { if (it == Unit) "" else it.toString() }
}
