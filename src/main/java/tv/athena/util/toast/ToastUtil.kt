/*
 * Shows long-duration toasts through ToastCompat, using the application context from
 * AppContextHolder, so callers need no context of their own. Each overload takes either a resource
 * id or a string. The overloads without gravity arguments center the toast, and the others take
 * gravity and offsets. Overloads with a duration argument replace the long default.
 */
package tv.athena.util.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import tv.athena.util.AppContextHolder

object ToastUtil {
    /**
     * Fetched from the holder on every access rather than cached.
     */
    private val appContext: Context
        get() = AppContextHolder.getAppContext()

    private fun makeToast(resId: Int): Toast {
        // The id is resolved to a string here, while the gravity overloads pass the id straight to
        // makeTextRes.
        return makeToast(appContext.getString(resId))
    }

    private fun makeToast(message: String): Toast {
        // Combining both center flags with zero offsets places the text in the middle of the
        // screen.
        return ToastCompat.makeText(appContext, message, Toast.LENGTH_LONG).apply { setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0) }
    }

    @JvmStatic
    fun showToast(resId: Int) {
        makeToast(resId).show()
    }

    @JvmStatic
    fun showToast(resId: Int, duration: Int) {
        val toast = makeToast(resId)
        // Set after creation, so the given duration overrides LENGTH_LONG before the toast is
        // shown.
        toast.setDuration(duration)
        toast.show()
    }

    @JvmStatic
    fun showToast(resId: Int, gravity: Int, xOffset: Int, yOffset: Int) {
        ToastCompat.makeTextRes(appContext, resId, Toast.LENGTH_LONG).apply {
            setGravity(gravity, xOffset, yOffset)
        }.show()
    }

    @JvmStatic
    fun showToast(resId: Int, gravity: Int, xOffset: Int, yOffset: Int, duration: Int) {
        ToastCompat.makeTextRes(appContext, resId, duration).apply {
            setGravity(gravity, xOffset, yOffset)
        }.show()
    }

    @JvmStatic
    fun showToast(message: String) {
        makeToast(message).show()
    }

    @JvmStatic
    fun showToast(message: String, duration: Int) {
        val toast = makeToast(message)
        toast.setDuration(duration)
        toast.show()
    }

    @JvmStatic
    fun showToast(message: String, gravity: Int, xOffset: Int, yOffset: Int) {
        ToastCompat.makeText(appContext, message, Toast.LENGTH_LONG).apply {
            setGravity(gravity, xOffset, yOffset)
        }.show()
    }

    @JvmStatic
    fun showToast(message: String, gravity: Int, xOffset: Int, yOffset: Int, duration: Int) {
        ToastCompat.makeText(appContext, message, duration).apply {
            setGravity(gravity, xOffset, yOffset)
        }.show()
    }
}
