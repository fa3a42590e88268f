/*
 * Compresses files and folders into zip archives and extracts archives back to disk with
 * java.util.zip streams and a BUFFER_SIZE copy buffer. compressInPlace writes into a temp path
 * through compressFile, which recurses with addToZip, then replaceFile moves the temp file onto a
 * sibling zip. zipFiles writes a list of files, plus the direct files of listed folders, through
 * writeEntry into one stream. unzipTo feeds a ZipInputStream to extractEntries, which creates
 * parent folders and passes each file entry to extractFile. Compression failures are logged and
 * cleaned up, while extraction errors propagate to the caller.
 */
package tv.athena.util.zip

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.CRC32
import java.util.zip.CheckedInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

import tv.athena.util.log.LogUtils
import tv.athena.util.zip.ZipUtils.BUFFER_SIZE
import tv.athena.util.zip.ZipUtils.TMP_EXTENSION
import tv.athena.util.zip.ZipUtils.ZIP_EXTENSION

internal object ZipHelper {

    private const val TAG = "UtilZip"

    fun compressInPlace(
        file: File
    ) {
        val fileName = file.name
        val parent = file.parent
        // The name must contain a dot, since substring(0, -1) throws otherwise; only the part
        // before the first dot is kept, so "app.log.1" gives "app.tmp" and then "app.zip".
        val dotLocation = fileName.indexOf(".")
        val tmpPath = parent + File.separator + fileName.substring(
            0,
            dotLocation
        ) + TMP_EXTENSION
        // The archive is written to a temp path first, so an existing zip is replaced only after
        // the compression pass succeeds; a failed pass leaves no temp file.
        compressFile(null, file, tmpPath)
        val tmpFile = File(tmpPath)
        val zippedFile = File(
            parent + File.separator + fileName.substring(
                0,
                dotLocation
            ) + ZIP_EXTENSION
        )
        replaceFile(tmpFile, zippedFile)
    }

    private fun compressFile(
        zipOut: ZipOutputStream? = null,
        sourceFile: File,
        destinationFilePath: String
    ) {
        val destinationFile = File(destinationFilePath)
        // A stream that is passed in is also flushed and closed here, so no entries can be added
        // afterwards. Errors are logged, not thrown, and the incomplete archive is deleted.
        val target: ZipOutputStream = zipOut
            ?: ZipOutputStream(FileOutputStream(destinationFile))
        try {
            // Entry names are rooted at the source's own name, so zipping folder "logs" yields
            // entries like "logs" + separator + "a.txt" rather than bare file names.
            addToZip(sourceFile, target, sourceFile.name)
        } catch (e: Exception) {
            LogUtils.error(TAG, "compressFile", e)
            destinationFile.delete()
        } finally {
            target.flush()
            target.close()
        }
    }

    @Throws(Exception::class)
    private fun addToZip(file: File, zipOut: ZipOutputStream, fileName: String) {
        // A file is streamed into a single entry. A folder recurses with each child's name
        // appended. A folder with no listed children gets one entry ending in the separator, so it
        // still appears in the archive.
        if (file.isFile) {
            zipOut.putNextEntry(ZipEntry(fileName))
            val bis = BufferedInputStream(FileInputStream(file))
            val bytesIn = ByteArray(BUFFER_SIZE)
            try {
                var read = bis.read(bytesIn, 0, BUFFER_SIZE)
                while (read != -1) {
                    zipOut.write(bytesIn, 0, read)
                    read = bis.read(bytesIn, 0, BUFFER_SIZE)
                }
            } finally {
                bis.close()
            }
            zipOut.closeEntry()
        } else {
            val files = file.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (inFile in files) {
                    addToZip(inFile, zipOut, fileName + File.separator + inFile.name)
                }
            } else {
                zipOut.putNextEntry(ZipEntry(fileName + File.separator))
                zipOut.closeEntry()
            }
        }
    }

    /**
     * Does nothing when the temp file is missing, so a failed compression leaves any earlier zip
     * untouched; otherwise the old zip is deleted before the temp file is renamed onto its name.
     */
    private fun replaceFile(tmpFile: File, zippedFile: File) {
        if (tmpFile.exists()) {
            if (zippedFile.exists()) {
                zippedFile.delete()
            }
            tmpFile.renameTo(zippedFile)
        }
    }

    /**
     * Returns the archive's absolute path, or "" for an empty list or any write failure. Any file
     * already at destinationPath is deleted first. Inputs that do not exist are skipped. For a
     * folder only its direct regular files are added, under the folder name plus the file name,
     * and nested folders are left out.
     */
    fun zipFiles(files: List<File>, destinationPath: String): String {
        if (files.isEmpty()) {
            return ""
        }
        val zippedFile = File(destinationPath)
        if (zippedFile.exists()) {
            zippedFile.delete()
        }
        zippedFile.createNewFile()
        val targetZipFile = FileOutputStream(destinationPath)
        val targetOut = ZipOutputStream(targetZipFile)
        for (inFile in files) {
            if (inFile.exists()) {
                if (inFile.isDirectory) {
                    val subFiles = inFile.listFiles() ?: emptyArray()
                    for (subFile in subFiles) {
                        if (!subFile.isDirectory) {
                            val entryName = inFile.name + File.separator + subFile.name
                            try {
                                writeEntry(targetOut, subFile, entryName)
                            } catch (e: Exception) {
                                LogUtils.error(TAG, "printStackTrace", e)
                                // On any read or write error the partial archive is closed and
                                // deleted, and "" is returned.
                                runCatching { targetOut.close() }
                                if (zippedFile.exists()) {
                                    zippedFile.delete()
                                }
                                return ""
                            }
                        }
                    }
                } else {
                    try {
                        writeEntry(targetOut, inFile, inFile.name)
                    } catch (e: Exception) {
                        LogUtils.error(TAG, "printStackTrace", e)
                        runCatching { targetOut.close() }
                        if (zippedFile.exists()) {
                            zippedFile.delete()
                        }
                        return ""
                    }
                }
            }
        }

        try {
            // Closes the last entry, which writeEntry leaves open, before finishing the archive; a
            // failure here also deletes the file and returns "".
            targetOut.closeEntry()
            targetOut.close()
        } catch (e: IOException) {
            LogUtils.error(TAG, "printStackTrace", e)
            zippedFile.delete()
            return ""
        }
        return zippedFile.absolutePath
    }

    @Throws(IOException::class)
    private fun writeEntry(targetOut: ZipOutputStream, subFile: File, entryName: String) {
        val entry = ZipEntry(entryName)
        var length: Int
        val targetBf = ByteArray(BUFFER_SIZE)
        targetOut.putNextEntry(entry)
        val inputStream = FileInputStream(subFile)
        try {
            while (true) {
                length = inputStream.read(targetBf)
                if (length <= 0) {
                    break
                }
                targetOut.write(targetBf, 0, length)
            }
        } finally {
            inputStream.close()
        }
    }

    /**
     * Unzip a file to its current location
     *
     * @param zippedFile input zip file
     */
    @Throws(Exception::class)
    fun unzipFile(zippedFile: File) {
        // Extracts beside the archive, into the folder that already contains it, not into a new
        // subfolder.
        val unzippedFolder = zippedFile.parent + File.separator
        unzipToPath(zippedFile, unzippedFolder)
    }

    /**
     * Unzip it
     *
     * @param zipFile        input zip file
     * @param unzippedFolder folder to extract into
     */
    @Throws(Exception::class)
    fun unzipTo(zipFile: File, unzippedFolder: File) {
        val cis = CheckedInputStream(FileInputStream(zipFile), CRC32())
        val zis = ZipInputStream(cis)
        try {
            extractEntries(unzippedFolder, zis)
        } finally {
            zis.close()
        }
    }

    /**
     * Unzip it
     *
     * @param zippedFile input zip file
     * @param filePath   path of the folder to extract into
     */
    @Throws(Exception::class)
    fun unzipToPath(zippedFile: File, filePath: String) {
        unzipTo(zippedFile, File(filePath))
    }

    @Throws(Exception::class)
    private fun extractEntries(unzippedFolder: File, zis: ZipInputStream) {
        // The canonical base plus a trailing separator is the prefix each entry must match. An
        // entry such as "../x" that resolves outside the folder fails the check and is skipped. So
        // does a sibling such as "/data/out2" when the base is "/data/out", which a bare prefix
        // without the separator would let through.
        val basePath = unzippedFolder.canonicalPath
        val basePrefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        while (true) {
            val ze: ZipEntry = zis.nextEntry ?: break
            val filePath = unzippedFolder.path + File.separator + ze.name
            val file = File(filePath)
            // Skip entries that would end up outside the target folder
            if (!file.canonicalPath.startsWith(basePrefix)) {
                zis.closeEntry()
                continue
            }
            // Parent folders are created before writing, since an archive may hold file entries
            // without separate directory entries for their parents.
            ensureDirExists(file)
            if (ze.isDirectory) {
                file.mkdirs()
            } else {
                extractFile(file, zis)
            }
            zis.closeEntry()
        }
    }

    @Throws(Exception::class)
    private fun extractFile(file: File, zis: ZipInputStream) {
        // FileOutputStream truncates an existing file, so extracted files replace earlier ones of
        // the same name; reads stop at -1, which the ZipInputStream returns at the end of the
        // current entry.
        val outputFile = BufferedOutputStream(FileOutputStream(file))
        val buffer = ByteArray(BUFFER_SIZE)
        try {
            var len: Int = zis.read(buffer, 0, BUFFER_SIZE)
            while (len != -1) {
                outputFile.write(buffer, 0, len)
                len = zis.read(buffer, 0, BUFFER_SIZE)
            }
        } finally {
            outputFile.close()
        }
    }

    /**
     * Creates missing ancestors from the top down by recursing before mkdir, so each mkdir runs on
     * a folder whose parent already exists.
     */
    private fun ensureDirExists(file: File) {
        val parentDir = file.parentFile
        if (!parentDir.exists()) {
            ensureDirExists(parentDir)
            parentDir.mkdir()
        }
    }
}
