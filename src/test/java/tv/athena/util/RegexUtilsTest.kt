/*
 * Checks RegexUtils' validators and its find, split and replace helpers, including how each treats
 * null and empty input.
 */
package tv.athena.util

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegexUtilsTest {

    @Test
    fun idCardNeedsAKnownProvinceAndTheRightCheckDigit() {
        // The final check character may be X in either case. A wrong last character, different
        // first two digits, or changed middle digits each make the number invalid.
        assertTrue(RegexUtils.isIdCardValid("11010519491231002X"))
        assertTrue(RegexUtils.isIdCardValid("11010519491231002x"))
        // The format check accepts a string whose last character the full check rejects below, so
        // the format check alone does not verify the check character.
        assertTrue(RegexUtils.isIdCardFormat("11010519491231002"  + "1"))
        assertFalse(RegexUtils.isIdCardValid("110105194912310021"))
        assertFalse(RegexUtils.isIdCardValid("990105194912310025"))
        assertFalse(RegexUtils.isIdCardValid("11010519491331002X"))
    }

    @Test
    fun formatChecks() {
        assertTrue(RegexUtils.isEmail("li.lei+tv@mail.example.com"))
        assertFalse(RegexUtils.isEmail("li.lei@"))
        assertTrue(RegexUtils.isUrl("https://example.com/a?b=1"))
        assertTrue(RegexUtils.isChinese("中文"))
        assertFalse(RegexUtils.isChinese("中a"))
        // Leading zeros in a part are accepted, but a part above 255 is not.
        assertTrue(RegexUtils.isIpAddress("192.168.001.255"))
        assertFalse(RegexUtils.isIpAddress("256.1.1.1"))
        assertFalse(RegexUtils.matches(".*", null))
        // Empty input fails even though ".*" matches the empty string.
        assertFalse(RegexUtils.matches(".*", ""))
    }

    @Test
    fun findSplitAndReplace() {
        assertEquals(listOf("12", "345"), RegexUtils.findAllMatches("\\d+", "a12b345"))
        assertEquals(emptyList<String>(), RegexUtils.findAllMatches("\\d+", null))
        // Only the trailing empty pieces are dropped; the leading empty piece and the space before
        // b are kept.
        assertArrayEquals(arrayOf("", "a", " b"), RegexUtils.splitAndTrim(",a, b,,", ","))
        assertEquals("x-b-a", RegexUtils.replaceFirstMatch("a-b-a", "a", "x"))
        assertEquals("[a]-b-[a]", RegexUtils.replaceAllMatches("a-b-a", "(a)", "[$1]"))
        assertEquals("", RegexUtils.replaceAllMatches(null, "a", "x"))
    }
}
