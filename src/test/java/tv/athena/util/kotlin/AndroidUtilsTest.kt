/*
 * Drives the top-level Android helpers on a FragmentActivity built by Robolectric, whose start
 * intent carries the extra from=push. The helpers cover replacing fragments and adding them by
 * tag, restarting the activity, restarting the app through an alarm and a process exit, and
 * reading the version name and code. Robolectric shadows record started activities and scheduled
 * alarms, so each test can inspect what the helper asked the system to do.
 */
package tv.athena.util.kotlin

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class AndroidUtilsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java, Intent().putExtra("from", "push")).setup().get()

    @Test
    fun fragmentsAreReplacedInTheirContainerOrAddedByName() {
        // The container needs an id for replaceFragment to target, and it must be in the content
        // view before the transactions run.
        val container = FrameLayout(activity).apply { id = 0x7f0a0001 }
        activity.setContentView(container)
        val manager = activity.supportFragmentManager
        replaceFragment(activity, Fragment(), container.id)
        val second = Fragment()
        replaceFragment(activity, second, container.id)
        val headless = Fragment()
        addFragment(activity, headless, "headless")
        // Runs any pending transactions so the lookups below see their outcome.
        manager.executePendingTransactions()
        assertSame(second, manager.findFragmentById(container.id))
        assertSame(headless, manager.findFragmentByTag("headless"))
        // Two fragments remain: the second replaced the first in the container, and the headless
        // one sits outside any view.
        assertEquals(2, manager.fragments.size)
    }

    @Test
    fun restartActivityStartsItAgainWithItsExtrasAndFinishes() {
        // The lambda adds extras to the new intent on top of those copied from the old one.
        restartActivity(activity) { putExtra("again", true) }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(FragmentActivity::class.java.name, next.component!!.className)
        assertEquals("push", next.getStringExtra("from"))
        assertTrue(next.getBooleanExtra("again", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun restartAppSchedulesTheLaunchIntentThenExits() {
        val launcher = ComponentName(activity, "Launcher")
        val pm = shadowOf(activity.packageManager)
        pm.addActivityIfNotPresent(launcher)
        pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        var exitStatus: Int? = null
        // restartApp ends in System.exit. This security manager records the status and throws
        // instead, so the test process keeps running.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) {
                exitStatus = status
                throw SecurityException("exit")
            }

            // Left empty so every other permission check passes and only the exit is intercepted.
            override fun checkPermission(perm: Permission) {}
        })
        try {
            restartApp(activity)
        } catch (expected: SecurityException) {
        } finally {
            // Removed in finally, so later tests run without this manager whatever happened above.
            System.setSecurityManager(null)
        }
        assertEquals(0, exitStatus)
        assertTrue(activity.isFinishing)
        val alarm = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        // The launch is scheduled as an RTC alarm. Its PendingIntent targets the launcher activity
        // with FLAG_ACTIVITY_CLEAR_TASK set.
        assertEquals(AlarmManager.RTC, alarm.type)
        val intent = shadowOf(alarm.operation).savedIntent
        assertEquals(launcher, intent.component)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun versionOfThePackageAndClassTag() {
        val info = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
        info.versionName = "5.1"
        @Suppress("DEPRECATION")
        info.versionCode = 12
        assertEquals("5.1", getVersionName(activity))
        assertEquals(12, getVersionCode(activity))
        // getClassTag gives the receiver's simple class name.
        assertEquals("String", "x".getClassTag())
    }
}
