/*
 * Writes one file through a buffered stream and, in its companion object, provides static helpers
 * for paths, reading, writing, copying, deleting, measuring and formatting files. An instance can
 * only be made by createFileOutput or createFileOutputCreatingDirs, whose private constructor
 * opens the file and wraps it in bufferedStream. The compress and write methods then all push
 * bytes into that one bufferedStream, and closeStreams must be called last to flush and release
 * it. The companion helpers share only constant names, suffixes and size limits. FileOps forwards
 * some of them and adds existence and touch checks.
 */
package tv.athena.util.file

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.util.Pair
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.FilenameFilter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.text.DecimalFormat
import java.util.regex.Pattern
import tv.athena.util.StringUtils
import tv.athena.util.hash.FileHasher
import tv.athena.util.check.EmptyCheckUtils
import tv.athena.util.log.LogUtils

/**
 * 此类为非线程安全类
 */
@Deprecated(message = "old stuff")
class FileOutput @Throws(Exception::class) private constructor(private val file: File?,
        /** The stream object used to write the file. */
                                     private var fileStream: FileOutputStream?
) : BaseFileUtils() {
    /** The buffered stream used to write the file. */
    private var bufferedStream: BufferedOutputStream? = null

    /**
     * Runs for every instance. A null file throws, so a FileOutput that exists always has a
     * bufferedStream to write to.
     */
    init {
        if (file != null) {
            // Both factories pass a null stream, so the file is opened here with
            // FileOutputStream(file), which truncates any existing content rather than appending.
            if (fileStream == null) {
                fileStream = FileOutputStream(file)
            }
            // Every write method goes through this buffer, so bytes can stay in memory until
            // closeStreams flushes them.
            bufferedStream = BufferedOutputStream(fileStream!!)
        } else {
            throw Exception("YYFileOutput, can not create file output stream")
        }
    }

    /**
     * Writes the bitmap to the file as a JPEG.
     *
     * @param bitmap  the Bitmap to write.
     * @param quality range is [0..100]
     * @return false if an error occurred while writing to the file.
     */
    @JvmOverloads
    fun compressJpeg(bitmap: Bitmap, quality: Int = 80): Boolean {
        // Returns Bitmap.compress's own success flag. Because of @JvmOverloads, Java callers also
        // get an overload without quality, which uses 80.
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufferedStream!!)
    }

    /**
     * Writes the byte array of a YUV image to the file as a
     * JPEG.
     *
     * @param out    the byte array to be written.
     * @param width  YUV图像宽度
     * @param height YUV图像高度
     */
    fun compressYuvToJpeg(out: ByteArray, width: Int, height: Int) {
        // NV21 data holds width*height luma bytes plus half as many chroma bytes, so a 640x480
        // frame is expected as 460800 bytes.
        val image = YuvImage(out, ImageFormat.NV21, width, height, null)
        val rect = Rect(0, 0, width, height)
        // The whole frame is encoded at quality 100, and the Boolean result of compressToJpeg is
        // not passed back to the caller.
        image.compressToJpeg(rect, 100, bufferedStream)
    }

    /**
     * Reads all bytes from the given InputStream and writes to this
     * file.
     *
     * @param input the stream to be read.
     */
    fun writeStream(input: InputStream) {
        // Copies in 4096-byte chunks until read returns -1. input is not closed here, so the
        // caller keeps ownership of it.
        val buff = ByteArray(4096)
        var len: Int
        try {
            len = input.read(buff)
            while (len != -1) {
                bufferedStream!!.write(buff, 0, len)
                len = input.read(buff)
            }
        } catch (e: IOException) {
            // An IOException stops the copy and is only logged. Chunks written before it remain in
            // the buffer and reach the file on closeStreams.
            LogUtils.logError(TAG, "", e)
        }
    }

    /**
     * Reads all bytes from the file with the given name and writes to this
     * file.
     *
     * @param filePath the file to be read.
     */
    fun writeFile(filePath: String) {
        try {
            // The source is read through writeStream, and any exception is logged rather than
            // thrown, so the caller gets no signal when the source is missing.
            val fis = FileInputStream(filePath)
            writeStream(fis)
            fis.close()
        } catch (e: Exception) {
            LogUtils.logError(TAG, "", e)
        }
    }

    /**
     * Writes all bytes to the file.
     *
     * @param buff the bytes to be written.
     */
    fun writeBytes(buff: ByteArray) {
        try {
            // After closeStreams, writes to the closed stream fail with an IOException, which is
            // logged here instead of thrown.
            bufferedStream!!.write(buff)
        } catch (e: IOException) {
            LogUtils.logError(TAG, "", e)
        }
    }

    /**
     * Writes len bytes from the byte array starting at
     * index ofs to the file.
     *
     * @param buff the data.
     * @param ofs  the start offset of the data.
     * @param len  the number of bytes to write.
     */
    fun writeBytesRange(buff: ByteArray, ofs: Int, len: Int) {
        try {
            // ofs and len must lie inside buff. Otherwise BufferedOutputStream throws
            // IndexOutOfBoundsException, which this catch does not handle.
            bufferedStream!!.write(buff, ofs, len)
        } catch (e: IOException) {
            LogUtils.logError(TAG, "", e)
        }
    }

    /**
     * The user call this method to close.
     */
    fun closeStreams() {
        try {
            if (bufferedStream != null) {
                // flush comes first so that buffered bytes reach the file before the streams
                // close. Closing the buffered stream also closes fileStream, and the second close
                // of fileStream has no further effect.
                bufferedStream!!.flush()
                bufferedStream!!.close()
            }
            fileStream?.close()
        } catch (e: IOException) {
            LogUtils.logError(TAG, "", e)
        }
    }

    /**
     * Returns the File given to the constructor. The init block guarantees it is non-null for any
     * instance.
     */
    fun getFile(): File? {
        return file
    }

    companion object {
        /** Commonly used temporary dir */
        private val tempDirName = "temp"

        /**
         * getCacheFile uses this name as the subfolder of the app cache directory.
         */
        fun getTempDirName(): String {
            return tempDirName
        }

        private val imageDir = "/image"

        /**
         * getMediaSuffixes returns this array itself, not a copy, so a caller that changes an
         * element also changes what isMediaFile matches.
         */
        private val mediaSuffixes = arrayOf(".aac", ".wav", ".m4a", ".rec", ".mp4", ".rec2")
        fun getMediaSuffixes(): Array<String> {
            return mediaSuffixes
        }

        /**
         * The log tag shared by the companion helpers and FileOps.
         */
        private val TAG = "YYFileUtils"

        /**
         * 是否为媒体文件
         * @param path 文件路径
         */
        @JvmStatic
        fun isMediaFile(path: String): Boolean {
            // A blank path, or a name with no dot, is never a media file. Otherwise the extension
            // with its dot is compared to the six suffixes, ignoring case, so "clip.MP4" matches
            // ".mp4".
            if (!EmptyCheckUtils.isStringBlank(path)) {
                val fileSuffix = getFileExtension(path)
                if (!EmptyCheckUtils.isStringBlank(fileSuffix)) {
                    val suffixes = getMediaSuffixes()
                    for (f in suffixes) {
                        if (fileSuffix!!.equals(f, ignoreCase = true)) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun getFilesDirPath(context: Context): String {
            return context.filesDir.absolutePath
        }

        /**
         * 获取文本文件内容
         * @param context
         * @param filePath 文件路径
         */
        @JvmStatic
        fun readTxtFileContent(context: Context, filePath: String): String {
            // The result is "" for a blank path, a path that is not a regular file, or any error
            // while reading.
            var content = ""
            if (EmptyCheckUtils.isStringBlank(filePath)) {
                return content
            }
            val file = File(filePath)
            if (file.isFile) {
                var inputStream: InputStream? = null
                try {
                    // A file directly in filesDir is opened through openFileInput by its name; any
                    // other path, a subfolder of filesDir included, is opened as it is.
                    inputStream = if (file.parent == context.filesDir.path) context.openFileInput(
                            getFileName(filePath)) else FileInputStream(file)
                    if (inputStream != null) {
                        val inputStreamReader = InputStreamReader(inputStream)
                        val bufferedReader = BufferedReader(inputStreamReader)
                        val stringBuilder = StringBuffer()
                        var line: String?
                        while (bufferedReader.readLine().also { line = it } != null) {
                            stringBuilder.append(line).append("\n")
                        }
                        // content is assigned only after the whole loop has run, so an error
                        // partway through the file still returns "" and not a partial text.
                        content = stringBuilder.toString()
                        bufferedReader.close()
                    }
                } catch (e: Throwable) {
                    LogUtils.logError(TAG, "getTxtFileContent error! ", e)
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close()
                        } catch (e1: Exception) {

                            LogUtils.logError(TAG, "Empty Catch on getTxtFileContent", e1)
                        }

                    }
                }
            }
            return content
        }

        /**
         * 获取给定文件路径的扩展名
         * @param path 文件路径
         */
        @JvmStatic
        fun getFileExtension(path: String): String? {
            // getFileName never returns null for a non-null path, so the !! cannot fail here.
            val fileName = getFileName(path)
            val index = fileName!!.lastIndexOf(".")
            // Only the last segment is searched, and the dot is kept. "a/b.tar.gz" gives ".gz",
            // "dir.v1/file" gives null, and ".bashrc" gives ".bashrc".
            return if (index != -1) {
                fileName.substring(index)
            } else {
                null
            }
        }

        /**
         * 返回文件名
         * @param filePath 文件路径
         */
        @JvmStatic
        fun getFileName(filePath: String?): String? {
            return if (filePath != null) {
                // lastIndexOf gives -1 when there is no separator, so the whole string is kept.
                // "a/b/c.txt" gives "c.txt", "c.txt" stays "c.txt", and "a/b/" gives "".
                filePath.substring(filePath.lastIndexOf(File.separator) + 1)
            } else {
                null
            }
        }

        /**
         * 获取没有扩展名后缀的文件名
         * @param filePath 文件路径
         */
        @JvmStatic
        fun getNameWithoutExtension(filePath: String): String? {
            // The last dot of the whole path is used only when the name part has an extension.
            // That keeps a dot in a folder name, as in "dir.v1/file", from being treated as one,
            // and the path is returned unchanged.
            val index = if (getFileExtension(filePath) == null) -1 else filePath.lastIndexOf(".")
            return if (!StringUtils.isEmpty(filePath) && index != -1) {
                StringUtils.subString(index, filePath)
            } else {
                filePath
            }
        }

        @JvmStatic
        fun isFileNotEmpty(path: String): Boolean {
            if (EmptyCheckUtils.isStringBlank(path)) {
                return false
            }
            try {
                val file = File(path)
                // Needs both existence and a positive length, so a zero-byte file returns false.
                // An exception while checking is swallowed and also gives false.
                if (file.exists() && file.length() > 0) {
                    return true
                }
            } catch (ignored: Exception) {
            }
            return false
        }

        @JvmStatic
        private fun ensureDirectory(path: String): Boolean {
            val dir = File(path)
            // An existing path returns true without checking that it is a folder. Otherwise the
            // folder is created with every missing parent.
            return if (!dir.exists()) {
                dir.mkdirs()
            } else {
                true
            }
        }

        @JvmStatic
        fun isWritableDirectory(path: String): Boolean {
            // Creates the folder as a side effect, so checking a missing path leaves a new folder
            // behind when mkdirs succeeds.
            if (!ensureDirectory(path))
                return false
            val dir = File(path)
            return dir.canWrite()
        }

        @JvmStatic
        fun renameFile(fromPath: String, toPath: String) {
            try {
                val fromFile = File(fromPath)
                val toFile = File(toPath)
                // The Boolean from renameTo is dropped. Only a thrown exception is logged, so the
                // call gives no result to its caller.
                fromFile.renameTo(toFile)
            } catch (e: Exception) {
                LogUtils.logErrorLazy(TAG, { "renameFile error" }, e)
            }
        }

        @JvmStatic
        fun deleteFiles(list: List<Pair<Int, String>>) {
            // Only each pair's second value, the path, is used. The Int first value is ignored,
            // and entries whose path is null are skipped.
            for (item in list) {
                if (item.second != null) {
                    removeFile(item.second!!)
                }
            }
        }

        @JvmStatic
        fun removeFile(path: String) {
            if (!EmptyCheckUtils.isStringBlank(path)) {
                try {
                    val libFile = File(path)
                    libFile.delete()
                } catch (e: Exception) {
                    LogUtils.logError(TAG, "Empty Catch on removeFile", e)
                }
            }
        }

        @JvmStatic
        fun clearDirectory(dir: String) {
            val dirFile = File(dir)
            val files: Array<File>? = dirFile.listFiles()
            // Only direct children are deleted. File.delete fails on a non-empty subfolder, so
            // such a subfolder stays, and the delete of dir below then fails as well.
            if (dirFile.isDirectory && files != null && files.isNotEmpty()) {
                for (f in files) {
                    f.delete()
                }
            }

            // Runs even when dir is a regular file, since listFiles returns null for it. In that
            // case the file itself is deleted.
            dirFile.delete()
        }

        @JvmStatic
        fun deletePath(target: String) {
            deleteRecursively(File(target))
        }

        @JvmStatic
        fun deleteRecursively(target: File) {
            if (target.exists()) {
                if (target.isDirectory) {
                    // The children go first, so that the folder is empty when it is deleted.
                    for (child in StringUtils.toNonNullArray(target.listFiles())) {
                        deleteRecursively(child)
                    }
                }
                target.delete()
            }
        }

        @JvmStatic
        fun fileInDirectory(dir: String, filePath: String): File? {
            if (EmptyCheckUtils.isStringBlank(filePath)) {
                return null
            }
            // Keeps only the last segment of filePath. For example, dir "/x" with "a/b/c.png"
            // gives File("/x/c.png").
            val index = filePath.lastIndexOf(File.separatorChar)
            return File(dir, filePath.substring(index + 1))
        }

        @JvmStatic
        fun getFilePathFromUri(context: Context, uri: Uri?): String? {
            if (uri == null) {
                LogUtils.logWarn(TAG, "getFilePathFromUri param uri == NULL")
                return null
            }
            // The first try treats the URI path as a local path. This returns at once for file
            // URIs and for any content URI whose path happens to name an existing file.
            val targetFile = File(uri.path)
            if (targetFile.isFile) {
                return targetFile.path
            }
            if (ContentResolver.SCHEME_FILE == uri.scheme) {
                val filePath = uri.toString().substring(7)
                return decodePath(filePath)
            }
            if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                // Asks the content provider for the MediaStore DATA column. Only the first row is
                // read, and the cursor is closed on both the found and not-found paths.
                val cursor = context.contentResolver.query(uri, arrayOf<String>(MediaStore.Images.ImageColumns.DATA), null, null, null)
                var dataIndex: Int
                if (cursor != null && cursor.moveToFirst()) {
                    dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
                    val ret = cursor.getString(dataIndex)
                    LogUtils.logDebug(TAG, "getFilePathFromUri ret = $ret, index = $dataIndex , cursor = $cursor")
                    val result = decodePath(ret)
                    cursor.close()
                    return result
                }
                cursor?.close()
            }
            return null
        }

        @JvmStatic
        fun decodePath(path: String?): String? {
            // Blank input is returned as given, including null.
            if (EmptyCheckUtils.isStringBlank(path))
                return path
            var result = path
            // A path with no '%' is returned untouched, so decoding is only done when escapes may
            // be present. For example, "a%20b" becomes "a b".
            if (result != null && result.indexOf('%') == -1) {
                return result
            }
            result = Uri.decode(result)
            return result
        }

        @JvmStatic
        val isFileStorageReady: Boolean
            get() = BaseFileUtils.isStorageAvailable()

        /**
         * 外部储存是否挂载
         * @return 可读写返回true，否则返回false
         */
        @JvmStatic
        fun isExternalStorageMounted(): Boolean {
            // Only the MEDIA_MOUNTED state passes, so read-only or removed storage gives false.
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED, ignoreCase = true)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun isFileHashEqual(filePath1: String, filePath2: String): Boolean {
            val path1Hash = FileHasher.computeHash(filePath1) ?: return false
            // A file that cannot be read gives a null hash, and so false.
            return path1Hash == FileHasher.computeHash(filePath2)
        }

        @JvmStatic
        fun getCacheFile(context: Context, fileName: String?): File {
            // Builds cacheDir/temp/fileName and creates the temp folder when missing. The file
            // itself is not created, and a null fileName is turned into the literal name "null" by
            // string concatenation.
            val cacheRoot = context.cacheDir.toString() + File.separator + getTempDirName()
            val dir = File(cacheRoot)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return File(dir.absolutePath + File.separator + fileName)
        }

        @Deprecated("")
        @JvmStatic
        @Throws(Exception::class)
        fun saveJpeg(bitmap: Bitmap, filePath: String) {
            saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG)
        }

        @Deprecated("")
        @JvmStatic
        @Throws(Exception::class)
        fun saveBitmap(bitmap: Bitmap, filePath: String, format: Bitmap.CompressFormat) {
            saveBitmapWithQuality(bitmap, filePath, format, 50)
        }

        @Deprecated("已停用，请使用FileRequestManager里的方法")
        @JvmStatic
        @Throws(Exception::class)
        fun saveBitmapWithQuality(bitmap: Bitmap?, filePath: String, format: Bitmap.CompressFormat?, quality: Int) {
            // A null bitmap returns without creating a file. A null format falls back to PNG.
            if (bitmap == null) {
                return
            }

            val usedFormat = format ?: Bitmap.CompressFormat.PNG
            val file = File(filePath)
            // createNewFile throws IOException when the parent folder is missing, and that
            // exception reaches the caller.
            if (!file.exists()) {
                file.createNewFile()
            }
            var stream: FileOutputStream? = null
            try {
                stream = FileOutputStream(file)
                // The Boolean from compress is not checked. Exceptions from opening the stream
                // propagate, and only a failure while closing is logged.
                bitmap.compress(usedFormat, quality, stream)
            } finally {
                try {
                    stream?.close()
                } catch (e: IOException) {
                    LogUtils.logErrorLazy(TAG, { "saveBitmap close error" }, e)
                }

            }
        }

        @JvmStatic
        fun getRelativePath(path: String, basePath: String): String {
            return if (path.startsWith(basePath)) {
                // The prefix test is a plain string test, so basePath "/a" also matches "/ab/c".
                StringUtils.drop(StringUtils.length(basePath), path)
            } else {
                path
            }
        }

        @JvmStatic
        fun joinPath(path1: String, path2: String): String {
            // A separator is added only when path1 lacks a trailing one. path2 goes through
            // getRelativePath with the separator as base, so a leading separator on path2 is
            // handed to StringUtils.drop and not appended as it is.
            return if (path1.endsWith(File.separator)) {
                path1 + getRelativePath(path2, File.separator)
            } else {
                path1 + File.separator + getRelativePath(path2, File.separator)
            }
        }

        @JvmStatic
        fun joinPaths(vararg fileNames: String): String {
            // Because rc starts as "", which has no trailing separator, the result gets a leading
            // one. For example, joinPaths("a", "b") goes "" to "/a" to "/a/b".
            var rc = ""
            for (fileName in fileNames) {
                rc = joinPath(rc, fileName)
            }
            return rc
        }

        @JvmStatic
        fun getStreamFilePath(context: Context): String {
            // Resolves the fixed name tempRecommFileName inside the app's files directory.
            return context.getFileStreamPath(tempRecommFileName).path
        }

        private val tempRecommFileName = "temp_act_recomm.txt"

        @JvmStatic
        fun getStreamFileByName(context: Context, fileName: String): String? {
            return context.getFileStreamPath(fileName).path
        }

        private val aacSuffix = ".aac"
        private val wavSuffix = ".wav"
        private val m4aSuffix = ".m4a"

        /**
         * @param filePath, 如/storage/sdcard0/data/temp.txt
         * @return FileOuput的实例，只有输出流是可以用的
         */
        @JvmStatic
        @Throws(Exception::class)
        fun createFileOutput(filePath: String): FileOutput {
            // getParentPath returns null for a path with no separator, so the !! here throws
            // NullPointerException for a bare name such as "a.txt".
            val parent = getParentPath(filePath)
            val name = getFileName(filePath)
            val file = BaseFileUtils.resolveFile(parent!!, name!!)
            // The null stream makes the constructor open the file itself, which truncates it.
            return FileOutput(file, null)
        }

        @JvmStatic
        @Throws(Exception::class)
        fun createFileOutputCreatingDirs(filePath: String): FileOutput {
            // The parent is cut at the last separator. A path without one makes substring(0, -1)
            // throw StringIndexOutOfBoundsException.
            val parentDir = filePath.substring(0, filePath.lastIndexOf(File.separator))
            BaseFileUtils.makeDirs(parentDir, true)
            var file: File? = File(filePath)
            // When createNewFile reports false, file becomes null and the constructor throws. An
            // existing file is kept and later truncated when it is opened.
            if (!file!!.exists()) {
                if (!file.createNewFile()) {
                    file = null
                }
            }
            return FileOutput(file, null)
        }

        @JvmStatic
        fun deleteParentDir(filePath: String): Boolean {
            // "a.txt" and "/a.txt" give a null or blank parent and return false. Any non-blank
            // parent returns true, whatever deleteDir does.
            val parent = getParentPath(filePath)
            if (EmptyCheckUtils.isStringBlank(parent)) {
                return false
            }
            BaseFileUtils.deleteDir(parent!!)
            return true
        }

        @JvmStatic
        fun getParentPath(filePath: String): String? {
            if (EmptyCheckUtils.isStringBlank(filePath)) {
                return null
            }
            // "/storage/x/a.txt" gives "/storage/x". A path whose only separator is first, such as
            // "/a.txt", gives "".
            val index = filePath.lastIndexOf(File.separatorChar)
            if (index == -1) {
                return null
            }
            return filePath.substring(0, index)
        }

        /**
         * 8 * 1024 = 8192 bytes, the limit isOversizedAudioFile applies to .aac files.
         */
        private val maxAacFileSize = 8 * 1024

        @JvmStatic
        fun getFileLength(filePath: String): Long {
            return File(filePath).length()
        }

        /**
         * 128 * 1024 = 131072 bytes, the limit isOversizedAudioFile applies to .wav files.
         */
        private val maxOtherFileSize = 128 * 1024 // 128KB

        private val barcodeDirName = "AppBarcode"

        private val pngSuffix = ".png"


        /**
         * Matches every character outside ASCII letters and digits. sanitizeFileName replaces each
         * match with "_".
         */
        private val invalidNameChars = Pattern.compile("[^A-Za-z0-9]")

        private val maxFileNameLength = 24

        /**
         * copyFile bounds its buffer between these values: 4096 bytes when available() reports 0,
         * and at most 1048576.
         */
        private val maxCopyBufferSize = 1024 * 1024
        private val defaultCopyBufferSize = 1024 * 4

        @JvmStatic
        fun getBackupPath(filePath: String): String {
            val suffix = BaseFileUtils.getExtension(filePath)
            val index = if (suffix == null) -1 else filePath.lastIndexOf(".")
            return if (index == -1) {
                ""
            } else {
                // Everything up to and including the dot of the name's extension is kept, followed
                // by "bak" and getExtension's result. A name without an extension gives "".
                val tempPath = filePath.substring(0, index + 1)
                "${tempPath}bak$suffix"
            }
        }

        @JvmStatic
        fun isOversizedAudioFile(filePath: String): Boolean {
            if (!isFileNotEmpty(filePath)) {
                return false
            }
            // Missing or empty files and names without an extension are never oversized. The
            // suffix test ignores case.
            val extension = getFileExtension(filePath) ?: return false
            val isAacFile = extension.equals(aacSuffix, true)
            // Only .aac and .wav are checked. For example, a 9000-byte "v.AAC" returns true since
            // 9000 >= 8192, while a 9000-byte .wav returns false against 131072, and other
            // extensions always give false.
            return if (isAacFile || extension.equals(wavSuffix, true)) {
                (getFileLength(filePath)) >= (if (isAacFile) maxAacFileSize else maxOtherFileSize)
            } else false
        }

        @JvmStatic
        @Throws(Exception::class)
        fun getDirectorySize(dir: File): Long {
            // Sums file lengths, going down into subfolders. A folder that cannot be listed gives
            // null here and adds 0.
            val files = dir.listFiles()
            var dirSize: Long = 0
            if (files != null) {
                for (i in files.indices) {
                    val file = files[i]
                    if (file.isDirectory) {
                        dirSize += getDirectorySize(file)
                    } else {
                        dirSize += file.length()
                    }
                }
            }
            return dirSize
        }

        @JvmStatic
        fun formatFileSize(size: Long): String {
            return when {
                // Picks the unit by size. 1023 gives "1023B". 5000 has 5000 shr 20 == 0, so it
                // gives "4K", since 5000 shr 10 is 4. 3500000 gives "3.34M". A negative size falls
                // into the bytes branch.
                size < 1024 -> formatBytes(size)
                size shr 20 == 0L -> formatKilobytes(size)
                else -> formatMegabytes(size)
            }
        }

        @JvmStatic
        fun formatBytes(size: Long): String {
            return String.format("%dB", size)
        }


        @JvmStatic
        fun formatKilobytes(size: Long): String {
            // Shifting by 10 divides by 1024 and drops the remainder, so 2047 bytes shows as "1K".
            return String.format("%dK", size shr 10)
        }

        @JvmStatic
        fun formatMegabytes(size: Long): String {
            // Divides twice by 1024 and keeps two decimals. For example, 3500000 / 1048576 ≈ 3.338
            // is shown as "3.34M".
            return DecimalFormat("0.00M").format((size / 1024f / 1024f).toDouble())
        }

        @JvmStatic
        fun saveImageToPictures(bitmap: Bitmap?, filePath: String) {
            if (bitmap == null) {
                return
            }
            // Images go to a fixed AppBarcode folder under the public Pictures directory. If it
            // cannot be created, the method returns without writing.
            val barcodeDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), barcodeDirName)
            if (!barcodeDir.exists()) {
                if (!barcodeDir.mkdirs()) {
                    return
                }
            }
            // The name is derived from filePath, not taken from it, and ".png" is always appended.
            // An older file with that name is deleted first.
            val file = File(barcodeDir, sanitizeFileName(filePath) + pngSuffix)
            file.delete()

            var fileOutputStream: FileOutputStream? = null
            try {
                fileOutputStream = FileOutputStream(file)
                // PNG is lossless, so the quality value 0 does not lower the image quality. A
                // missing file location is swallowed, while other exceptions propagate.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream)
            } catch (ignored: FileNotFoundException) {
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close()
                    } catch (ignored: IOException) {
                    }
                }
            }
        }

        private fun sanitizeFileName(filePath: CharSequence): String {
            // For example, "/sdcard/qr code.png" becomes "_sdcard_qr_code_png". That is 19
            // characters, under the 24-character cut, so it is kept whole.
            val matcher = invalidNameChars.matcher(filePath)
            var proposal = matcher.replaceAll("_")
            if (proposal.length > maxFileNameLength) {
                proposal = proposal.substring(0, maxFileNameLength)
            }
            return proposal
        }

        @JvmStatic
        fun readFileBytes(file: File): ByteArray? {
            // Returns null when the file is missing or unreadable. It also returns null when the
            // file is empty, since readStreamBytes maps an empty read to null.
            if (file.exists() && file.canRead()) {
                try {
                    return readStreamBytes(file.inputStream())
                } catch (ignored: FileNotFoundException) {
                }
            }
            return null
        }

        @JvmStatic
        fun readStreamBytes(`is`: InputStream): ByteArray? {
            var ret: ByteArray? = null
            val os = ByteArrayOutputStream()
            // The given stream is wrapped and closed when reading ends, so the caller must not
            // reuse it afterward.
            val bis = BufferedInputStream(`is`)
            try {
                val bytes = ByteArray(1024)
                var len = bis.read(bytes)
                while (len != -1) {
                    os.write(bytes, 0, len)
                    len = bis.read(bytes)
                }
                ret = os.toByteArray()
                // An empty stream gives null rather than an empty array, and an IOException also
                // leaves ret null.
                if (ret!!.isEmpty()) {
                    ret = null
                }
                os.close()
                bis.close()
            } catch (e: IOException) {
            } finally {
                try {
                    os.close()
                } catch (ignored: IOException) {
                }
                try {
                    bis.close()
                } catch (ignored: IOException) {
                }
            }
            return ret
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyFile(oldFile: File, newFile: File) {

            // Any existing target is replaced. The copy then writes into a new empty file.
            if (newFile.exists()) {
                newFile.delete()
            }
            newFile.createNewFile()
            val fis = oldFile.inputStream()
            // available() is only an estimate, so it sets the buffer size but not the end of the
            // copy, which read's -1 decides. For example, 10000 reported bytes give a 10000-byte
            // buffer, while 0 gives 4096 and 5 MB gives 1048576.
            var len = fis.available()
            if (len == 0) {
                len = defaultCopyBufferSize
            } else if (len >= maxCopyBufferSize) {
                len = maxCopyBufferSize
            }
            val fos = newFile.outputStream()
            val buffer = ByteArray(len)
            while (true) {
                val currLen = fis.read(buffer)
                if (currLen == -1) {
                    break
                }
                fos.write(buffer, 0, currLen)
            }
            fis.close()
            fos.flush()
            fos.close()
        }

        @JvmStatic
        fun copyFileSafe(oldFilePath: String, newFilePath: String): Boolean {
            return try {
                // Every exception from copyFile, a missing source included, becomes false instead
                // of being thrown.
                copyFile(File(oldFilePath), File(newFilePath))
                true
            } catch (ignored: Exception) {
                false
            }
        }

        @JvmStatic
        fun joinWithFileName(dir: String, destFile: String): String? {
            if (EmptyCheckUtils.isStringBlank(destFile))
                return null
            // Keeps only the name of destFile under dir. For example, "/d" with "x/y.txt" gives
            // "/d/y.txt", and a blank destFile gives null.
            val fileName = destFile.substring(destFile.lastIndexOf(File.separatorChar) + 1)
            return "$dir${File.separator}$fileName"
        }


        @JvmStatic
        fun deleteOldFiles(dir: String, containedName: String, minDiff: Long) {
            val dirFile = File(dir)
            // Does nothing when dir is missing or is not a folder. Only direct children are
            // considered.
            if (!dirFile.isDirectory)
                return
            // The match is a case-sensitive substring test on the file name.
            val filter = object : FilenameFilter {
                override fun accept(dir: File, name: String): Boolean {
                    return name.contains(containedName)
                }
            }
            val exceptPathList = mutableListOf<String>()
            dirFile.listFiles(filter)?.let {
                if (it.isNotEmpty()) {
                    val now = System.currentTimeMillis()
                    for (oldFile in it) {
                        if (exceptPathList.contains(oldFile.path))
                            continue
                        // lastModified and currentTimeMillis are both in milliseconds, so minDiff
                        // is an age in milliseconds. For example, 86400000 deletes matching files
                        // untouched for more than a day.
                        val diff = now - oldFile.lastModified()
                        if (diff > minDiff)
                            oldFile.delete()
                    }
                }
            }
        }

        @JvmStatic
        fun isSameFile(path1: String?, path2: String?): Boolean {
            if (path1 == null || path2 == null) {
                LogUtils.logWarnFull(TAG, "dev input illegal for comparsion $path1 $path2.")
                return false
            }
            // File equality compares abstract path strings without resolving them, so "a/../b" and
            // "b" are not equal.
            return File(path1) == File(path2)
        }

        @JvmStatic
        fun isCacheFile(context: Context, srcFilePath: String?): Boolean {
            // True only when srcFilePath is exactly cacheDir/temp/ followed by its own name. A
            // null path compares to ".../temp/null" and gives false.
            val cachePath = getCacheFile(context, getFileName(srcFilePath))
            return srcFilePath == cachePath.path
        }

        @JvmStatic
        fun readBytesFromPath(path: String): ByteArray? {
            var buff: ByteArray? = null
            try {
                val file = File(path)
                val inputStream: InputStream = FileInputStream(file)
                // Unlike readStreamBytes, an empty file gives an empty array here. Null is
                // returned only when opening or reading throws.
                val byteArrayOutputStream = ByteArrayOutputStream(1000)
                val bufferSize = 1000
                val buffer = ByteArray(bufferSize)
                var len: Int
                try {
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        byteArrayOutputStream.write(buffer, 0, len)
                    }
                } finally {
                    inputStream.close()
                }
                byteArrayOutputStream.close()
                buff = byteArrayOutputStream.toByteArray()
            } catch (e: Exception) {
                LogUtils.logError("YYFileUtils", "getBytes error!", e)
            }
            return buff
        }

        @JvmStatic
        fun writeBytesToFile(buff: ByteArray, filePath: String, fileName: String) {
            var bos: BufferedOutputStream? = null
            var fos: FileOutputStream? = null
            var file: File?
            try {
                // filePath names the folder, which is created with any missing parents before the
                // file inside it is written.
                file = File(filePath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                // The file is created or truncated, and any error is logged without a result for
                // the caller.
                file = File(filePath + File.separator + fileName)
                fos = FileOutputStream(file)
                bos = BufferedOutputStream(fos)
                bos.write(buff)
            } catch (e: Exception) {
                LogUtils.logError(TAG, "saveFile error!", e)
            } finally {
                if (bos != null) {
                    try {
                        bos.close()
                    } catch (e: Exception) {
                        LogUtils.logError(TAG, "saveFile error!", e)
                    }
                }
                if (fos != null) {
                    try {
                        fos.close()
                    } catch (e: Exception) {
                        LogUtils.logError(TAG, "saveFile error!", e)
                    }
                }
            }
        }

        /**
         * 存储String到指定路径
         *
         * @param text     String
         * @param filePath 路径
         * @return true/false
         */
        @JvmStatic
        fun writeStringToFile(text: String, filePath: String): Boolean {
            // toByteArray encodes with UTF-8. The parent folder is not created, so a missing one
            // fails and returns false.
            val bytes = text.toByteArray()
            val inputStream = ByteArrayInputStream(bytes)
            try {
                val myFile = File(filePath)
                // Opening with FileOutputStream replaces any earlier content of the file.
                val outputStream = FileOutputStream(myFile)
                val buffer = ByteArray(1024 * 8)
                var endRead: Int
                try {
                    while (inputStream.read(buffer, 0, buffer.size).also { endRead = it } != -1) {
                        outputStream.write(buffer, 0, endRead)
                    }
                } finally {
                    outputStream.close()
                }
                inputStream.close()
            } catch (e: Exception) {
                LogUtils.logError(TAG, "saveToPath error!", e)
                return false
            }
            return true
        }

        @JvmStatic
        fun writeTextFile(content: String, filePath: String): Unit {
            try {
                // FileWriter replaces the file's content and encodes with the platform default
                // charset. Failures are only logged.
                val fw = FileWriter(filePath)
                try {
                    fw.write(content)
                } finally {
                    fw.close()
                }
            } catch (e: IOException) {
                LogUtils.logError("YYFileUtils", "printStackTrace", e)
            }
        }

        @JvmStatic
        fun readFileAsString(filePath: String): String? {
            var text: String? = null
            try {
                val fis = FileInputStream(filePath)
                try {
                    // The buffer size comes from available(), one read fills it, and String
                    // decodes it with the default charset. Null is returned only on an
                    // IOException.
                    val size = fis.available()
                    val buffer = ByteArray(size)
                    fis.read(buffer)
                    text = String(buffer)
                } finally {
                    fis.close()
                }
            } catch (e: IOException) {
                LogUtils.logError("YYFileUtils", "printStackTrace", e)
            }
            return text
        }

        @JvmStatic
        fun findFiles(dirPath: String, fileSuffix: String): List<File>? {
            // A missing dirPath gives null, while an existing folder with no matches gives an
            // empty list.
            val result = mutableListOf<File>()
            return collectFiles(result, dirPath, fileSuffix)
        }

        @JvmStatic
        fun collectFiles(sets: MutableList<File>, dirPath: String, fileSuffix: String): List<File>? {
            val dir = File(dirPath)
            if (!dir.exists()) {
                return null
            }
            for (f in StringUtils.toNonNullArray(dir.listFiles())) {
                // The suffix match is case-sensitive. Results accumulate in sets, and null is
                // returned only when the top directory is missing. A path that cannot be listed
                // adds nothing.
                if (f.isFile && f.name.endsWith(fileSuffix)) {
                    sets.add(f)
                } else if (f.isDirectory) {
                    collectFiles(sets, f.absolutePath, fileSuffix)
                }
            }
            return sets
        }
    }

    object FileOps {
        fun deleteDirectory(dir: String) {
            // Forwards to BaseFileUtils.deleteDir with the same path.
            BaseFileUtils.deleteDir(dir)
        }

        fun joinPath(path1: String, path2: String) = FileOutput.joinPath(path1, path2)
        fun joinPaths(vararg names: String) = FileOutput.joinPaths(*names)

        fun fileExists(path: String): Boolean {
            // An empty path, or an exception while checking, gives false.
            if (!StringUtils.isEmpty(path)) {
                try {
                    return File(path).exists()
                } catch (e: Exception) {
                    Log.e(TAG, "Empty Catch on exist", e)
                }
            }
            return false
        }

        fun touchFile(path: String): Boolean {
            if (fileExists(path)) {
                return false
            }
            // touchFile returns false only when the path already exists. It returns true whether
            // or not making the parent folder and the file succeed.
            val resp: Boolean = FileOutput.isWritableDirectory(File(path).absoluteFile.parent)
            if (resp) {
                try {
                    File(path).createNewFile()
                } catch (e: Exception) {
                    Log.e(TAG, "Empty Catch on touch", e)
                }
            }
            return true
        }
    }
}
