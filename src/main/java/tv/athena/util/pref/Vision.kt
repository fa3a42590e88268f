/*
 * Gives read-only string access to one shared preferences file, opened through the context the
 * host stored in AppContextHolder.
 */
package tv.athena.util.pref

import android.content.Context
import android.content.SharedPreferences
import tv.athena.util.AppContextHolder

/**
 * Reads the strings the app keeps in its shared preferences file [PREF_NAME].
 */
class Vision private constructor(private val preferences: SharedPreferences) {

    /**
     * The stored string, or null when none is stored under [key].
     */
    fun get(key: String): String? = preferences.getString(key, null)

    companion object {
        const val PREF_NAME = "vision"

        // Builds a new wrapper on every call. The system returns the same preferences object for a
        // given name, so all wrappers see the same data. Throws if AppContextHolder.context was
        // never set.
        @JvmStatic
        fun getInstance(): Vision? =
            Vision(AppContextHolder.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE))
    }
}
