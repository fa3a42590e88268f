/*
 * Static factories that return a Toast without showing it, so the caller still has to call show().
 */
package tv.athena.util.toast

import android.content.Context
import android.widget.Toast

object ToastCompat {

    @JvmStatic
    fun makeText(context: Context, message: CharSequence, duration: Int): Toast =
        Toast.makeText(context, message, duration)

    /**
     * resId must name a string resource.
     */
    @JvmStatic
    fun makeTextRes(context: Context, resId: Int, duration: Int): Toast =
        Toast.makeText(context, resId, duration)
}
