/*
 * Checks DeviceUtils' country, locale tag and device facts under Robolectric. The default locale
 * is pinned to France, and a chosen country is written to the same preferences file that Vision
 * reads.
 */
package tv.athena.util

import android.content.Context
import android.provider.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import tv.athena.util.pref.Vision
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DeviceUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Captured when the test object is built, before setUp changes it, so tearDown can restore the
     * JVM-wide default.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        AppContextHolder.context = app
        Locale.setDefault(Locale.FRANCE)
    }

    @After
    fun tearDown() = Locale.setDefault(locale)

    /**
     * Writes under the COUNTRY_CHOSE key with commit, which stores the value synchronously before
     * the next read.
     */
    private fun choose(country: String) =
        app.getSharedPreferences(Vision.PREF_NAME, Context.MODE_PRIVATE).edit().putString("COUNTRY_CHOSE", country).commit()

    @Test
    fun systemCountryIsTheChosenOneElseTheLocales() {
        assertEquals("FR", DeviceUtils.systemCountry)
        choose("JP")
        assertEquals("JP", DeviceUtils.systemCountry)
        // The value "SYSTEM" counts as no choice, so the locale's country comes back.
        choose("SYSTEM")
        assertEquals("FR", DeviceUtils.systemCountry)
    }

    @Test
    fun localeTagKeepsLanguageAndCountry() {
        // The POSIX variant is dropped; only language and country make up the tag.
        Locale.setDefault(Locale("en", "US", "POSIX"))
        assertEquals("en-US", DeviceUtils.localeTag)
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
        assertEquals("zh-CN", DeviceUtils.localeTag)
    }

    @Test
    fun settingsAndBuildFacts() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
        assertEquals("a1b2", DeviceUtils.getAndroidId())
        Settings.Secure.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        assertTrue(DeviceUtils.isAdbEnabled())
        ShadowBuild.setModel(" Pixel 7  Pro ")
        // Leading, inner and trailing spaces are all removed from the model string.
        assertEquals("Pixel7Pro", DeviceUtils.getCompactModel())
    }
}
