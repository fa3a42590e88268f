/*
 * Pins down the edge cases of EmptyCheckUtils' null, empty and blank checks for strings, single
 * characters, arrays, collections, sets and maps.
 */
package tv.athena.util.check

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EmptyCheckUtilsTest {

    @Test
    fun blankAndEmptyChecks() {
        assertTrue(EmptyCheckUtils.isStringBlank(" \t\n"))
        assertTrue(EmptyCheckUtils.isStringBlank(null))
        assertFalse(EmptyCheckUtils.isStringBlank(" a "))
        assertTrue(EmptyCheckUtils.isCharBlankOrNull(' '))
        // For a single char only a space counts as blank. A tab does not, unlike in isStringBlank.
        assertFalse(EmptyCheckUtils.isCharBlankOrNull('\t'))
        assertTrue(EmptyCheckUtils.isCharSequenceEmpty(""))
        // Empty means zero length, so a single space is not empty.
        assertFalse(EmptyCheckUtils.isCharSequenceEmpty(" "))
        assertTrue(EmptyCheckUtils.isObjectNull(null))
        assertTrue(EmptyCheckUtils.isArrayEmpty(arrayOf()))
        // A list that holds one null element still counts as non-empty.
        assertFalse(EmptyCheckUtils.isCollectionEmpty(listOf(null)))
        assertTrue(EmptyCheckUtils.isSetEmpty(null))
        assertFalse(EmptyCheckUtils.isMapEmpty(mapOf(1 to 2)))
    }
}
