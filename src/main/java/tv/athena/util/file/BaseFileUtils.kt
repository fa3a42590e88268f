/*
 * Static file helpers that mostly hand the work to FileOutput; only the folder maker has logic of
 * its own.
 */
package tv.athena.util.file

import java.io.File

/**
 * The file operations FileOutput builds on.
 */
open class BaseFileUtils {

    companion object {

        @JvmStatic
        fun isStorageAvailable(): Boolean = FileOutput.isExternalStorageMounted()

        @JvmStatic
        fun resolveFile(parent: String, name: String): File = File(parent, name)

        /**
         * Makes the folder at [path]; with [withParents], its missing parents too.
         */
        @JvmStatic
        fun makeDirs(path: String, withParents: Boolean): Boolean {
            val dir = File(path)
            // An existing folder counts as success without any call. Otherwise mkdir fails when
            // parents are missing: for "a/b/c" with only "a" present it gives false, where mkdirs
            // builds the whole chain. A plain file at path also gives false.
            return dir.isDirectory || if (withParents) dir.mkdirs() else dir.mkdir()
        }

        /**
         * Deletes the folder at [path] and all it holds.
         */
        @JvmStatic
        fun deleteDir(path: String) = FileOutput.deletePath(path)

        /**
         * The extension with its dot, as FileOutput.getFileExtension gives it.
         */
        @JvmStatic
        fun getExtension(path: String): String? = FileOutput.getFileExtension(path)
    }
}
