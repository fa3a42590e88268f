/*
 * Small string and array helpers that Java callers reach as static methods.
 */
package tv.athena.util

object StringUtils {

    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.length == 0

    /**
     * The start of [s] up to, not including, [index].
     */
    @JvmStatic
    fun subString(index: Int, s: String): String = s.substring(0, index)

    /**
     * Reified T lets emptyArray() build a real Array<T>, so a null array becomes an empty one of
     * the same type.
     */
    inline fun <reified T> toNonNullArray(array: Array<T>?): Array<T> = array ?: emptyArray()

    @JvmStatic
    fun drop(n: Int, s: String): String = s.drop(n)

    @JvmStatic
    fun length(s: String): Int = s.length
}
