package tv.athena.util.cache

import android.content.Context
import android.os.Build
import android.os.Environment
import java.io.File

object CacheFiles {

    /**
     * Get cache file.
     *
     * @param context Context.
     * @param fileName File name
     */
    @JvmStatic
    fun getCacheFile(context: Context, fileName: String): File {
        return getCacheFileIn(context, false, fileName)
    }

    /**
     * Get cache file.
     *
     * @param context Context.
     * @param forceInternal Always use the internal cache directory.
     * @param fileName File name
     */
    @JvmStatic
    fun getCacheFileIn(context: Context, forceInternal: Boolean, fileName: String): File {
        // This reads as forceInternal || (!available && removable). The internal cache is used
        // only when forced or when removable storage is not mounted. Otherwise the external root
        // is used, even when unmounted.
        val saveFilePath: String = if (forceInternal || !isExternalAvailable() && isExternalRemovable()) {
            context.cacheDir.path
        } else {
            getExternalStorageDir(context).path
        }
        return File(saveFilePath + File.separator + fileName)
    }

    /**
     * Whether the external storage is removable.
     *
     * @return Whether the external storage is removable.
     */
    private fun isExternalRemovable(): Boolean {
        // Below Gingerbread the storage is treated as removable.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Environment.isExternalStorageRemovable()
        } else true
    }

    /**
     * Get the directory of external files.
     *
     * @return The directory of external files.
     */
    private fun getExternalStorageDir(context: Context): File {
        // This is the shared external storage root, not an app-specific folder. The context is not
        // used.
        val external = Environment.getExternalStorageDirectory()
        return File(external.path)
    }

    /**
     * Whether external storage is available.
     *
     * @return Is external storage available
     */
    fun isExternalAvailable(): Boolean {
        return isExternalMounted()
    }

    /**
     * Whether external storage is mounted, read-write or read-only.
     *
     * @return Is external storage mounted
     */
    private fun isExternalMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        // A read-only mount counts as available, so a file chosen there may not be writable.
        return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
    }
}
