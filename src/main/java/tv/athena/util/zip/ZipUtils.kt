package tv.athena.util.zip

import java.io.File

object ZipUtils {
    private const val TAG = "CompressUtils"
    /**
     * Buffer size in bytes, used by every read and write in ZipHelper.
     */
    const val BUFFER_SIZE = 1024
    const val TMP_EXTENSION = ".tmp"
    const val ZIP_EXTENSION = ".zip"

    /**
     * The archive is written beside the file, named up to the first dot plus ".zip". The source
     * file stays in place.
     */
    @JvmStatic
    fun compressInPlace(file: File) = ZipHelper.compressInPlace(file)

    /**
     * Zips a list of files to a destination zip file path.
     *
     * @param files           files or folders to put into the zip
     * @param destinationPath path of the zip file to create
     * @return the absolute path of the zip file, or an empty string on failure
     */
    @JvmStatic
    fun zipFiles(files: List<File>, destinationPath: String) =
        ZipHelper.zipFiles(files, destinationPath)

    /**
     * Extracts into the folder that holds the archive.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun unzipFile(zippedFile: File) = ZipHelper.unzipFile(zippedFile)

    @JvmStatic
    @Throws(Exception::class)
    fun unzipTo(zippedFile: File, unzippedFolder: File) =
        ZipHelper.unzipTo(zippedFile, unzippedFolder)

    @JvmStatic
    @Throws(Exception::class)
    fun unzipToPath(zippedFile: File, unzippedFolder: String) =
        ZipHelper.unzipToPath(zippedFile, unzippedFolder)

}
