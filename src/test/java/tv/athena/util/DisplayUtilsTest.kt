/*
 * Checks DisplayUtils' unit conversions on an xhdpi screen, where the density is 2.
 */
package tv.athena.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class DisplayUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextHolder.context = app
    }

    @Test
    fun convertsAtTheScreenDensityRoundingHalfUp() {
        // 10.25 dp times 2 is 20.5 px, which rounds up to 21; the float variant keeps 20.5.
        assertEquals(21, DisplayUtils.dp2px(10.25f))
        assertEquals(20.5f, DisplayUtils.dp2pxFloat(10.25f), 0f)
        assertEquals(21, DisplayUtils.dp2pxWithContext(app, 10.25f))
        // 11 px divided by density 2 is 5.5 dp, which rounds to 6.
        assertEquals(6, DisplayUtils.px2dp(app, 11f))
        assertTrue(DisplayUtils.getStatusBarHeight(app) > 0)
    }

    @Test
    fun scaledPixelsFollowTheFontScale() {
        app.resources.configuration.fontScale = 1.5f
        app.resources.updateConfiguration(app.resources.configuration, app.resources.displayMetrics)
        // Font scale 1.5 makes the scaled density 3, so 10 sp is 30 px and 30 px is 10 sp.
        assertEquals(30, DisplayUtils.sp2px(app, 10f))
        assertEquals(10, DisplayUtils.px2sp(app, 30f))
    }
}
