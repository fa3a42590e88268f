/*
 * Hashes a file's contents with MD5 by streaming it in chunks, then turns the digest into hex
 * text.
 */
package tv.athena.util.hash

import java.io.File
import java.io.IOException
import java.security.MessageDigest

object FileHasher {

    /**
     * The MD5 digest of the file's bytes in lower-case hex, or null when the file cannot be read.
     */
    @JvmStatic
    fun computeHash(filePath: String): String? {
        val digest = MessageDigest.getInstance("MD5")
        try {
            File(filePath).inputStream().use { input ->
                val buffer = ByteArray(8192)
                // Reads 8 KiB at a time, so memory stays flat for any file size; read gives -1 at
                // the end, and only len bytes are hashed from a partial last chunk.
                var len = input.read(buffer)
                while (len != -1) {
                    digest.update(buffer, 0, len)
                    len = input.read(buffer)
                }
            }
        } catch (e: IOException) {
            return null
        }
        // %02x prints each byte as two unsigned digits, so 10 gives "0a" and -1 gives "ff", and
        // the result is always 32 characters.
        return digest.digest().joinToString("") { String.format("%02x", it) }
    }
}
