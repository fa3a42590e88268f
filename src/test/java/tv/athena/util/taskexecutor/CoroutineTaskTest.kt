/*
 * Exercises `newTask` and `CoroutineTask` under Robolectric. Work runs on a pool thread, and its
 * result or error goes to callbacks in a chosen context, by default the main looper.
 * `startDelayed` returns a holder through which pending work can be cancelled. Because delivery is
 * posted to the main looper, the tests drive it by hand: `idleUntil` polls real time, while
 * `idleFor` advances the looper's clock.
 */
package tv.athena.util.taskexecutor

import android.os.Looper
import kotlinx.coroutines.experimental.Unconfined
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CoroutineTaskTest {

    /** Runs the main looper until [done] or a few seconds have passed. */
    private fun idleUntil(done: () -> Boolean) {
        // The five-second cap keeps a task that never reports from hanging the test, and the short
        // sleep below gives the pool thread time to finish.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun workRunsInThePoolAndItsResultArrivesOnTheMainThread() {
        var worker: Thread? = null
        var result: Int? = null
        var resultThread: Thread? = null
        newTask { worker = Thread.currentThread(); 6 * 7 }
            .setOnSuccess { result = it; resultThread = Thread.currentThread() }
            .start()
        idleUntil { result != null }
        assertEquals(42, result)
        assertSame(Looper.getMainLooper().thread, resultThread)
        // Proves the work and the success callback ran on different threads.
        assertEquals(false, worker === resultThread)
    }

    @Test
    fun anErrorGoesToOnErrorInItsContext() {
        val latch = CountDownLatch(1)
        var error: Throwable? = null
        newTask { throw IllegalStateException("boom") }
            .setOnErrorContext(Unconfined)
            .setOnError { error = it; latch.countDown() }
            .start()
        latch.await(5, TimeUnit.SECONDS)
        assertEquals("boom", error?.message)
    }

    @Test
    fun aDelayedTaskWaitsAndACancelledOneNeverRuns() {
        var ran = 0
        newTask { ran++ }.setTaskContext(CoroutineTask.uiContext).startDelayed(300)
        // 299 ms is one short of the 300 ms delay, so nothing has run yet; the next single
        // millisecond reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299))
        assertEquals(0, ran)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(1, ran)

        var success: Int? = null
        val holder = newTask { 1 }.setTaskContext(CoroutineTask.uiContext).setOnSuccess { success = it }.startDelayed(300)!!
        // Cancelling before the delay passes means neither the work nor onSuccess ever runs, even
        // after 1000 ms.
        holder.cancel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertNull(success)
    }
}
