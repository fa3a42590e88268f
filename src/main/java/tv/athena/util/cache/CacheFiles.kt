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
        // when forced or when removable storage is not mounted read-write. Otherwise the app's
        // external cache folder is used, or the internal cache when there is none.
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
     * Get the app's cache directory on external storage.
     *
     * @return The app's external cache directory.
     */
    private fun getExternalStorageDir(context: Context): File {
        // The app's own cache folder on external storage, which needs no permission.
        val external = context.externalCacheDir ?: context.cacheDir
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
     * Whether external storage is mounted read-write.
     *
     * @return Is external storage mounted
     */
    private fun isExternalMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        // A read-only mount does not count, because cache files are written.
        return Environment.MEDIA_MOUNTED == state
    }
}
