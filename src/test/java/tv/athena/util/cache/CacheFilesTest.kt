/*
 * Checks that CacheFiles puts a named file in the external cache directory while external storage
 * is mounted, and in the internal cache directory once it is removed. ShadowEnvironment drives the
 * storage state, so each assertion depends on the state set just before it.
 */
package tv.athena.util.cache

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CacheFilesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun cacheFileIsOnMountedExternalStorageElseInternal() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        assertTrue(CacheFiles.isExternalAvailable())
        assertEquals(File(app.externalCacheDir, "a.log"), CacheFiles.getCacheFile(app, "a.log"))
        // Passing true to getCacheFileIn picks the internal directory even while external storage
        // is mounted.
        assertEquals(File(app.cacheDir, "a.log"), CacheFiles.getCacheFileIn(app, true, "a.log"))

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        // The storage directory is also marked removable, so the fallback is checked with storage
        // that is both removed and removable.
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true)
        assertFalse(CacheFiles.isExternalAvailable())
        assertEquals(File(app.cacheDir, "a.log"), CacheFiles.getCacheFile(app, "a.log"))
    }
}
