/*
 * Checks that `ToastUtil` shows toasts with the application context set in `AppContextHolder`,
 * reading them back through Robolectric's ShadowToast. The text-only call centres the toast and
 * keeps it long, while the resource-id overloads resolve strings and pass through duration,
 * gravity and offsets.
 */
package tv.athena.util.toast

import android.view.Gravity
import android.widget.Toast
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import tv.athena.util.AppContextHolder

@RunWith(RobolectricTestRunner::class)
class ToastUtilTest {

    @Before
    fun setUp() {
        // Set before every test so each toast gets a context.
        AppContextHolder.context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun showsTheTextCenteredAndLong() {
        ToastUtil.showToast("hi")
        assertEquals("hi", ShadowToast.getTextOfLatestToast())
        val toast = ShadowToast.getLatestToast()
        // Centring means both flags OR-ed together, not Gravity.CENTER read as a single value.
        assertEquals(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, toast.gravity)
        assertEquals(Toast.LENGTH_LONG, toast.duration)
    }

    @Test
    fun resourceTextDurationGravityAndOffsets() {
        ToastUtil.showToast(android.R.string.ok, Toast.LENGTH_SHORT)
        // android.R.string.ok resolves to "OK" in Robolectric's framework resources, showing that
        // the id is looked up rather than printed.
        assertEquals("OK", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().duration)

        ToastUtil.showToast(android.R.string.cancel, Gravity.TOP, 3, 4, Toast.LENGTH_SHORT)
        val toast = ShadowToast.getLatestToast()
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast())
        // The overload takes its arguments in the order gravity, x offset, y offset and duration,
        // matching this list.
        assertEquals(listOf(Gravity.TOP, 3, 4, Toast.LENGTH_SHORT), listOf(toast.gravity, toast.xOffset, toast.yOffset, toast.duration))
    }
}
