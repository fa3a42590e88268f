/*
 * Checks ChannelUtils against real APK files. A helper writes a small zip, optionally stamps a
 * market into it with the packer helper, and points the app's sourceDir at it. A second test edits
 * the package manager's stored meta-data.
 */
package tv.athena.util

import android.app.Application
import android.os.Bundle
import com.mcxiaoke.packer.helper.PackerNg
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ChannelUtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Library code that reads AppContextHolder.context sees the test application.
        AppContextHolder.context = app
    }

    @After
    fun tearDown() {
        // channelDisabled is global, so it is reset to keep it from reaching the next test.
        AppContextHolder.channelDisabled = false
    }

    private fun apk(market: String?): String {
        // TemporaryFolder gives each APK a fresh file and deletes it after the test.
        val file = tmp.newFile()
        ZipOutputStream(file.outputStream()).use {
            // A single entry of three bytes makes a non-empty zip for the packer helper to write
            // into.
            it.putNextEntry(ZipEntry("classes.dex"))
            it.write(byteArrayOf(1, 2, 3))
        }
        if (market != null) PackerNg.Helper.writeMarket(file, market)
        return file.path
    }

    @Test
    fun channelIsTheMarketWrittenIntoTheInstalledApkElseOfficial() {
        // The packer helper keeps the first market it finds, so the cases without one go first.
        app.applicationInfo.sourceDir = apk(null)
        assertEquals("official", ChannelUtils.getChannel(app))
        assertEquals("official", ChannelUtils.getChannel(null))

        app.applicationInfo.sourceDir = apk("huawei")
        assertEquals("huawei", ChannelUtils.getChannel(app))
        AppContextHolder.channelDisabled = true
        // Even with a market stamped into the APK, channelDisabled forces "official".
        assertEquals("official", ChannelUtils.getChannel(app))
    }

    @Test
    fun svnBuildVersionIsReadFromMetaDataAndZeroWithout() {
        // Edits the shadow package manager's own stored info, so later lookups of this package's
        // meta-data see the change.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        assertEquals(0, ChannelUtils.getSvnBuildVersion(app))
        info.metaData = Bundle().apply { putInt("SvnBuildVersion", 4321) }
        assertEquals(4321, ChannelUtils.getSvnBuildVersion(app))
    }
}
