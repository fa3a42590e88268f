package tv.athena.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import kotlinx.coroutines.experimental.android.UI
import tv.athena.util.taskexecutor.newTask

/**
 * @Deprecated("use tv.athena.util.common.KeyboardUtils")
 *
 */
@Deprecated(
    message = "Old stuff",
    replaceWith = ReplaceWith(
        "tv.athena.util.common.KeyboardUtils"
    )
)
object LegacyKeyboardUtils {

    /**
     * Hides the soft keyboard from the window of the activity's
     * currently focused view. Does nothing if no view has focus.

     * @param activity Activity.
     */
    @Deprecated(
        message = "Old stuff",
        replaceWith = ReplaceWith(
            "tv.athena.util.common.KeyboardUtils.hideSoftInput()"
        )
    )
    @JvmStatic
    fun hideSoftInput(activity: Activity) {
        // Without a focused view there is no window to hide from, so the call is a no-op.
        activity.currentFocus?.let {
            hideSoftInput(activity, it)
        }
    }


    /**
     * Hides the soft keyboard from the view's window.
     * Does nothing if context or view is null.

     * @param context Context.
     * @param view View.
     */
    @Deprecated(
        message = "Old stuff",
        replaceWith = ReplaceWith(
            "tv.athena.util.common.KeyboardUtils.hideSoftInput()"
        )
    )
    @JvmStatic
    fun hideSoftInput(context: Context?, view: View?) {

        if (null == context || null == view) {
            return
        }

        val imm = context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The window token is taken from the given view, so any view attached to the same window
        // works. Flags 0 applies no extra conditions to the hide request.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * Shows the soft keyboard
     *
     * @param activity Context
     * @param view View
     */
    @Deprecated(
        message = "Old stuff",
        replaceWith = ReplaceWith(
            "tv.athena.util.common.KeyboardUtils.showSoftInput()"
        )
    )
    @JvmStatic
    fun showSoftInput2(activity: Activity, view: View?) {
        // The explicit view wins over the focused view. If both are null, nothing is shown.
        val v = view ?: activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden. Use
        // showSoftInputWithFlags for SHOW_IMPLICIT.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Shows the soft keyboard
     *
     * @param activity Context
     * @param view View
     * @param flags see @InputMethodManager.SHOW_FORCED, @InputMethodManager.SHOW_IMPLICIT
     */
    @Deprecated(
        message = "Old stuff",
        replaceWith = ReplaceWith(
            "tv.athena.util.common.KeyboardUtils.showSoftInput()"
        )
    )
    @JvmStatic
    fun showSoftInputWithFlags(activity: Activity, view: View?, flags: Int) {
        val v = view ?: activity.currentFocus ?: return
        val imm =  activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(v, flags)
    }

    /**
     * 延时弹出键盘
     *
     * @param activity Context
     * @param view View
     * @param delayMillis delayMillis
     */
    @Deprecated(
        message = "请在使用的地方使用协程delay调用tv.athena.util.common.KeyboardUtils.showSoftInput()"
    )
    @JvmStatic
    fun showSoftInputDelayed(activity: Activity, view: View, delayMillis: Long) {
        // The call touches views, so it is dispatched to UI, the main thread. The activity and
        // view stay referenced until the delayed task runs.
        newTask {
            showSoftInput2(activity, view)
        }.setTaskContext(UI).startDelayed(delayMillis)
    }
}
