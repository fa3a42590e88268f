/*
 * Wraps Gson serialization and parsing in static helpers. Each call builds a new Gson instance, so
 * no configuration or state is shared between calls.
 */
package tv.athena.util

import com.google.gson.Gson
import java.lang.reflect.Type
import java.nio.charset.Charset

object GsonUtils {

    @JvmStatic
    fun toJson2(any: Any): String? {
        return Gson().toJson(any)
    }

    @JvmStatic
    fun <T> fromJson2(json: String, clazz: Class<T>): T? {
        return Gson().fromJson(json, clazz)
    }

    @JvmStatic
    fun <T> fromJsonBytes(json: ByteArray, clazz: Class<T>): T? {
        // The bytes are decoded as UTF-8 before they are parsed.
        return Gson().fromJson(String(json, Charset.forName("utf-8")), clazz)
    }

    @JvmStatic
    fun <T> fromJsonType(json: String, type: Type): T? {
        return Gson().fromJson(json, type)
    }
}
