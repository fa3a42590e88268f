/*
 * Null-or-empty checks for strings, chars, char sequences, arrays, collections, sets and maps,
 * exposed as static methods for Java callers; each one returns true when its argument is null.
 */
package tv.athena.util.check

object EmptyCheckUtils{

    /**
     * 删除 cs 的空白字段，如果删除空白字段之后依然没有长度，则判定为空
     */
    @JvmStatic
    fun isStringBlank(cs: String?): Boolean {
        return  if (cs == null) {
            true
        } else {
            // The trim predicate strips every char at or below a space, so a string of tabs and
            // newlines counts as blank, while a non-breaking space (above a space) is kept and
            // makes the string non-blank.
            cs.trim { it <= ' ' }.isEmpty()
        }
    }


    /**
     * null 返回 true，空格返回 true
     */
    @JvmStatic
    fun isCharBlankOrNull(cs: Char?): Boolean {
        // Only the plain space counts, so a tab or newline char returns false.
        return cs == null || cs == ' '
    }

    @JvmStatic
    fun isCharSequenceEmpty(cs: CharSequence?): Boolean {
        return cs == null || cs.isEmpty()
    }

    @JvmStatic
    fun isObjectNull(cs: Any?) : Boolean {
        return cs == null
    }

    @JvmStatic
    fun isArrayEmpty( cs : Array<Any?>?) : Boolean{
        return cs.isNullOrEmpty()
    }

    @JvmStatic
    fun isCollectionEmpty(cs: Collection<Any?>?): Boolean {
        return cs.isNullOrEmpty()
    }

    @JvmStatic
    fun isSetEmpty(cs: Set<Any?>?) : Boolean {
        return cs.isNullOrEmpty()
    }

    @JvmStatic
    fun isMapEmpty(cs : Map<Any?,Any?>?) : Boolean{
        return  cs.isNullOrEmpty()
    }

}
