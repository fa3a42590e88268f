/*
 * Checks how VersionUtil turns version strings into major, minor and patch numbers with a snapshot
 * flag, formats them back, orders and compares them, and reads the installed package's version
 * name and code through Robolectric. AppContextHolder.isDebug is static state that one test
 * switches on. tearDown resets it after every test, so no test depends on the run order.
 */
package tv.athena.util

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VersionUtilTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Without this reset, the debug flag set in parsesReleaseAndSnapshotVersions would carry
        // into whichever test runs after it.
        AppContextHolder.isDebug = false
    }

    @Test
    fun parsesReleaseAndSnapshotVersions() {
        val snapshot = VersionUtil.parseVersion("1.2.10-SNAPSHOT")!!
        assertEquals("1.2.10", snapshot.toVersionString())
        assertTrue(snapshot.isSnapshot)
        // A snapshot gets the beta suffix while the debug flag is still off.
        assertEquals("1.2.10_beta", snapshot.toBetaString())
        val beta = VersionUtil.parseVersion("3.0.7beta")!!
        assertEquals(7, beta.patch)
        assertFalse(beta.isSnapshot)
        // The flag is set only now: 3.0.7beta parses with isSnapshot false, and the next assertion
        // shows it gets the suffix once debug is on.
        AppContextHolder.isDebug = true
        assertEquals("3.0.7_beta", beta.toBetaString())
    }

    @Test
    fun malformedVersionsGiveNull() {
        assertNull(VersionUtil.parseVersion("1.2"))
        // Two fields are not enough even when the second one is long, letters are refused as
        // separators, and null input gives null rather than an exception.
        assertNull(VersionUtil.parseVersion("1.234"))
        assertNull(VersionUtil.parseVersion("1a2b3"))
        assertNull(VersionUtil.parseVersion(null))
    }

    @Test
    fun comparesMajorThenMinorThenPatch() {
        val v = VersionUtil.parseVersion("1.3.0")!!
        assertTrue(v.isGreaterThan(VersionUtil.parseVersion("1.2.9")!!))
        assertTrue(v.isLessThan(VersionUtil.parseVersion("2.0.0")!!))
        // The snapshot flag plays no part in ordering or equality. 1.3.0 equals 1.3.0-SNAPSHOT,
        // and a set of the two has size 1, so hashCode agrees with equals.
        assertFalse(v.isGreaterThan(VersionUtil.parseVersion("1.3.0-SNAPSHOT")!!))
        assertFalse(v.isLessThan(VersionUtil.parseVersion("1.3.0")!!))
        assertEquals(v, VersionUtil.parseVersion("1.3.0-SNAPSHOT"))
        assertEquals(1, setOf(v, VersionUtil.parseVersion("1.3.0")).size)
        // Comparing with a plain String gives false even when its text matches.
        assertFalse(v.equals("1.3.0"))
    }

    @Test
    fun localVersionComesFromThePackage() {
        AppContextHolder.context = app
        // Robolectric's mutable package info lets the test set the version name and code that the
        // code under test then reads.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.versionName = "2.3.4-SNAPSHOT"
        @Suppress("DEPRECATION")
        info.versionCode = 57
        assertEquals("2.3.4-SNAPSHOT", VersionUtil.getLocalVersionName(app))
        // The fourth element is 1 here, where the version name ends in -SNAPSHOT.
        assertArrayEquals(intArrayOf(2, 3, 4, 1), VersionUtil.getLocalVersionArray(app))
        val local = VersionUtil.getLocalVersion(app)
        assertEquals("2.3.4(SNAPSHOT, Build 57)", local.toString())
        // The compact form comes out as 0.0 followed by the version code 57, not the parts of the
        // version name.
        assertEquals("0.0.57", local.toCompactString(app))
        assertEquals("2.3.4-SNAPSHOT", VersionUtil.getAppVersionName(app))
    }
}
