/*
 * Checks how ProcessUtils finds the current process name: a name stored in AppContextHolder wins,
 * and otherwise the running process list is searched by pid.
 */
package tv.athena.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class ProcessUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // processName is global, so it is cleared to keep the stored name out of the lookup test.
        AppContextHolder.processName = null
    }

    @Test
    fun cachedNameComesFirst() {
        AppContextHolder.processName = "tv.athena:push"
        assertEquals("tv.athena:push", ProcessUtils.getProcessName())
    }

    @Test
    fun withoutCmdlineTheRunningProcessListIsAsked() {
        AppContextHolder.context = app
        // No process has this pid, so the name can't be read from its cmdline and the process list
        // is asked instead.
        ShadowProcess.setPid(Int.MAX_VALUE)
        // Process.myPid() now returns the pid set above, so this entry matches.
        val info = ActivityManager.RunningAppProcessInfo("tv.athena:remote", Process.myPid(), null)
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(info))
        assertEquals("tv.athena:remote", ProcessUtils.getProcessName())
    }
}
