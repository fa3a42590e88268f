/*
 * Converts between dp, sp and pixels and reads the status bar height. dp2px and dp2pxFloat use the
 * density cached once in the object, while the other converters read the given context's display
 * metrics on every call. Integer results are rounded by adding 0.5 before truncating.
 */
package tv.athena.util

import android.content.Context

@Deprecated("Old stuff", ReplaceWith("tv.athena.util.common.SizeUtils"))
object DisplayUtils {

    /**
     * This is read once, on first use of the object. AppContextHolder.context must be ready by
     * then, and later density changes are not seen.
     */
    val density = AppContextHolder.context.resources.displayMetrics.density

    @JvmStatic
    @Deprecated("abandon")
    fun dp2px(dp: Float): Int {
        // Example: 10 dp at density 2.75 gives 27.5, plus 0.5 is 28.0, truncated to 28.
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    @Deprecated("abandon -- 没必要精确到float")
    fun dp2pxFloat(dp: Float): Float {
        return dp * density
    }

    @JvmStatic
    @Deprecated("Old stuff", ReplaceWith("tv.athena.util.common.SizeUtils.dp2px()"))
    fun dp2pxWithContext(context: Context, dp: Float): Int {
        val metrics = context.resources.displayMetrics
        return (dp * metrics.density + 0.5f).toInt()
    }

    @JvmStatic
    @Deprecated("Old stuff", ReplaceWith("tv.athena.util.common.SizeUtils.px2dp()"))
    fun px2dp(context: Context, px: Float): Int {
        val metrics = context.resources.displayMetrics
        return (px / metrics.density + 0.5f).toInt()
    }

    @JvmStatic
    @Deprecated("Old stuff", ReplaceWith("tv.athena.util.common.SizeUtils.sp2px()"))
    fun sp2px(context: Context, sp: Float): Int {
        val metrics = context.resources.displayMetrics
        // scaledDensity includes the user's font scale, so the result changes with the system font
        // size setting.
        return (sp * metrics.scaledDensity + 0.5f).toInt()
    }

    @JvmStatic
    @Deprecated("Old stuff", ReplaceWith("tv.athena.util.common.SizeUtils.px2sp()"))
    fun px2sp(context: Context, px: Float): Int {
        val metrics = context.resources.displayMetrics
        return (px / metrics.scaledDensity + 0.5f).toInt()
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Looks up the platform's own dimen by name; an id of 0 means not found, and the height
        // stays 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
