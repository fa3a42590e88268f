/*
 * Checks that UtilAccessor hands out the ApplicationHolder only after the host calls
 * ApplicationHolder.init, and that both accessors give the same holder.
 */
package tv.athena.util

import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.athena.util.app.ApplicationHolder

@RunWith(RobolectricTestRunner::class)
class UtilAccessorTest {

    @Test
    fun applicationHolderIsThereOnceTheHostSetsIt() {
        val app = RuntimeEnvironment.getApplication()
        try {
            // Before init this throws NullPointerException, which the catch below expects;
            // reaching the next line fails the test.
            UtilAccessor.getApplicationHolder()
            throw AssertionError("no holder before the host sets it")
        } catch (expected: NullPointerException) {
        }
        ApplicationHolder.init(app)
        assertSame(app, UtilAccessor.getApplicationHolder().application)
        assertSame(UtilAccessor.getApplicationHolder(), UtilAccessor.applicationHolder())
    }
}
