/*
 * Immutable holders for decoding: a format that wraps a Bitmap.Config and a target size, both read
 * through accessor functions.
 */
package tv.athena.util.image

import android.graphics.Bitmap

/**
 * What ImageUtils decodes a file into: the bitmap format and the size to sample down to.
 */
class DecodeParams(private val format: Format, private val size: Size) {

    fun format(): Format = format

    fun size(): Size = size

    class Format(private val config: Bitmap.Config) {
        fun config(): Bitmap.Config = config
    }

    class Size(private val width: Int, private val height: Int) {
        fun width(): Int = width

        fun height(): Int = height
    }
}
