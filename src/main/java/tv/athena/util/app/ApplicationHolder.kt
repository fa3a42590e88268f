/*
 * Keeps the host's Application in one static holder. init creates the holder or replaces the one
 * already there, and getInstance reads it.
 */
package tv.athena.util.app

import android.app.Application

/**
 * Holds the host's application once the host has set it.
 */
class ApplicationHolder private constructor(val application: Application) {

    companion object {
        /**
         * Volatile, so a holder set on one thread is seen at once by readers on other threads.
         */
        @Volatile
        private var instance: ApplicationHolder? = null

        @JvmStatic
        fun init(application: Application) {
            instance = ApplicationHolder(application)
        }

        /**
         * Null until [init] is called.
         */
        @JvmStatic
        fun getInstance(): ApplicationHolder? = instance
    }
}
