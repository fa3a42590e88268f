/*
 * Round-trips a data class with a non-ASCII name through GsonUtils, both as text and as UTF-8
 * bytes, and reads a generic list.
 */
package tv.athena.util

import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test

class GsonUtilsTest {
    data class User(val name: String, val age: Int)

    @Test
    fun roundTripsObjectsBytesAndTypes() {
        val json = GsonUtils.toJson2(User("李雷", 30))!!
        assertEquals(User("李雷", 30), GsonUtils.fromJson2(json, User::class.java))
        assertEquals(User("李雷", 30), GsonUtils.fromJsonBytes(json.toByteArray(Charsets.UTF_8), User::class.java))
        /**
         * The TypeToken keeps the List<Int> element type, which a Class object would lose to
         * erasure.
         */
        val list: List<Int>? = GsonUtils.fromJsonType("[1,2,3]", object : TypeToken<List<Int>>() {}.type)
        assertEquals(listOf(1, 2, 3), list)
    }
}
