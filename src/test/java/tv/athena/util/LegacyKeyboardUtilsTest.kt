/*
 * Drives LegacyKeyboardUtils against Robolectric's input method manager shadow, with an EditText
 * as the activity's only view.
 */
package tv.athena.util

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LegacyKeyboardUtilsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = EditText(activity).also { activity.setContentView(it) }
    /**
     * The shadow records whether the soft keyboard is shown, and each assertion reads that record.
     */
    private val imm = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)

    @Test
    fun showsAndHidesTheKeyboardForTheFocusedView() {
        shadowOf(activity).setCurrentFocus(view)
        // Passing a null view shows the keyboard for the view focused just above.
        LegacyKeyboardUtils.showSoftInput2(activity, null)
        assertTrue(imm.isSoftInputVisible)
        LegacyKeyboardUtils.hideSoftInput(activity)
        assertFalse(imm.isSoftInputVisible)
        LegacyKeyboardUtils.showSoftInputWithFlags(activity, view, InputMethodManager.SHOW_IMPLICIT)
        assertTrue(imm.isSoftInputVisible)
        // With a null context the hide call does nothing, so the keyboard stays up.
        LegacyKeyboardUtils.hideSoftInput(null, view)
        assertTrue(imm.isSoftInputVisible)
    }

    @Test
    fun delayedShowWaitsForTheDelayOnTheMainThread() {
        LegacyKeyboardUtils.showSoftInputDelayed(activity, view, 500)
        val main = shadowOf(Looper.getMainLooper())
        // After 400 of the 500 ms the posted show has not run yet; the last 100 ms let it run.
        main.idleFor(Duration.ofMillis(400))
        assertFalse(imm.isSoftInputVisible)
        main.idleFor(Duration.ofMillis(100))
        assertTrue(imm.isSoftInputVisible)
    }
}
