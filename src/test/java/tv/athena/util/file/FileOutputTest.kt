/*
 * Exercises FileOutput's stream writer and its helpers for paths, text, copying, deleting, sizes,
 * hashes, searching, cache files and images, all against real files in a temporary folder made
 * fresh for each test. Robolectric's native graphics mode does real bitmap encoding and decoding.
 * The JpegEncoder shadow replaces YuvImage's native JPEG step so that YUV frames can be compressed
 * at all. The helpers file, path and bounds create fixtures, resolve names under the temporary
 * root and read back an image's stored size.
 */
package tv.athena.util.file

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.YuvImage
import android.net.Uri
import android.os.Environment
import android.util.Pair
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.io.OutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [FileOutputTest.JpegEncoder::class])
class FileOutputTest {
    /**
     * The device's YUV encoder, which Robolectric lacks: the luminance of the area YuvImage hands
     * it, as a gray JPEG.
     */
    @Implements(YuvImage::class)
    class JpegEncoder {
        companion object {
            /**
             * Static and annotated, so Robolectric sends YuvImage's static native call here. Its
             * parameters must match that native method for the shadow to be used.
             */
            @JvmStatic
            @Implementation
            fun nativeCompressToJpeg(yuv: ByteArray, format: Int, width: Int, height: Int, offsets: IntArray, strides: IntArray,
                                     quality: Int, stream: OutputStream, storage: ByteArray): Boolean {
                // Reads only the Y plane. Pixel `it` lies in row it / width and column it % width,
                // and each row starts at offsets[0] plus the row times strides[0]. For the 16x8
                // frame, with offset 0 and stride 16, pixel 20 reads byte 0 + 1*16 + 4 = 20.
                val pixels = IntArray(width * height) {
                    // The mask with 0xff turns the signed byte into 0..255, so a luminance of 200
                    // stays 200 instead of becoming negative.
                    val y = yuv[offsets[0] + it / width * strides[0] + it % width].toInt() and 0xff
                    Color.rgb(y, y, y)
                }
                // The result of Bitmap.compress becomes the native call's success flag.
                return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream)
            }
        }
    }

    @get:Rule
    val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Creates any missing parent folders before writing, so a fixture can sit at any depth. The
     * default text is empty, which gives a zero-length file.
     */
    private fun file(path: String, text: String = "") = File(tmp.root, path).apply { parentFile.mkdirs(); writeText(text) }
    private fun path(path: String) = File(tmp.root, path).path
    /**
     * inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, so the pair is the
     * stored size and no pixels are loaded.
     */
    private fun bounds(path: String) =
        BitmapFactory.Options().apply { inJustDecodeBounds = true; BitmapFactory.decodeFile(path, this) }.let { it.outWidth to it.outHeight }

    @Test
    fun writesBytesRangesStreamsAndFilesIntoNewFolders() {
        val source = file("src.txt", "gh")
        val out = FileOutput.createFileOutputCreatingDirs(path("a/b/c.bin"))
        out.writeBytes("ab".toByteArray())
        // Offset 1 and length 2 of "xcdx" write "cd", which is why the expected text is abcdefgh.
        out.writeBytesRange("xcdx".toByteArray(), 1, 2)
        out.writeStream("ef".byteInputStream())
        out.writeFile(source.path)
        // The file is read only after closeStreams, once every write has gone through the writer.
        out.closeStreams()
        assertEquals("abcdefgh", File(path("a/b/c.bin")).readText())
    }

    @Test
    fun compressesBitmapsAndWholeYuvFramesToJpeg() {
        val jpeg = FileOutput.createFileOutput(path("b.jpg"))
        assertTrue(jpeg.compressJpeg(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        jpeg.closeStreams()
        assertEquals(40 to 30, bounds(path("b.jpg")))

        val yuv = FileOutput.createFileOutput(path("y.jpg"))
        // A 4:2:0 frame needs width*height luminance bytes plus half that again for chroma:
        // 16*8*3/2 = 192 bytes.
        yuv.compressYuvToJpeg(ByteArray(16 * 8 * 3 / 2) { 100 }, 16, 8)
        yuv.closeStreams()
        assertEquals(16 to 8, bounds(path("y.jpg")))
    }

    @Test
    fun namesExtensionsAndPaths() {
        // Only the last dot counts, and a dot in a folder name gives no extension, so a.b/c
        // returns null.
        assertEquals(".gz", FileOutput.getFileExtension("/x/archive.tar.gz"))
        assertNull(FileOutput.getFileExtension("/x/a.b/c"))
        assertEquals("/x/archive.tar", FileOutput.getNameWithoutExtension("/x/archive.tar.gz"))
        // A dot inside a folder name leaves the whole path unchanged.
        assertEquals("/data/com.host.app/notes", FileOutput.getNameWithoutExtension("/data/com.host.app/notes"))
        assertEquals("/x/a.bak.txt", FileOutput.getBackupPath("/x/a.txt"))
        // A path with no extension gets an empty backup path, not the path with .bak added.
        assertEquals("", FileOutput.getBackupPath("/x/a"))
        assertEquals("", FileOutput.getBackupPath("/data/com.host.app/notes"))
        // joinPaths puts a separator before the result, while joinPath keeps the first part as
        // given and collapses the doubled separator.
        assertEquals("/a/b", FileOutput.joinPaths("a", "b"))
        assertEquals("a/b", FileOutput.joinPath("a/", "/b"))
        assertEquals("/a", FileOutput.getParentPath("/a/b.txt"))
        // A bare file name has no parent and gives null.
        assertNull(FileOutput.getParentPath("b.txt"))
        assertEquals("/d/y.txt", FileOutput.joinWithFileName("/d", "/x/y.txt"))
        // Only the file name of the second path is kept, placed under the given directory.
        assertEquals(File("/cache/y.jpg"), FileOutput.fileInDirectory("/cache", "/sd/x/y.jpg"))
        // The percent escape in the file URI is decoded, so %20 becomes a space.
        assertEquals("/sd/a b.jpg", FileOutput.getFilePathFromUri(app, Uri.parse("file:///sd/a%20b.jpg")))
        // Paths are compared without resolving "..", so a/../b and b count as different files.
        assertFalse(FileOutput.isSameFile("a/../b", "b"))
    }

    @Test
    fun readsAndWritesTextAndBytes() {
        val text = path("t/text.txt")
        // Writing fails while the t folder does not exist yet. The next call creates it.
        assertFalse(FileOutput.writeStringToFile("缺", text))
        FileOutput.writeBytesToFile("中文\nline".toByteArray(), path("t"), "text.txt")
        assertEquals("中文\nline", FileOutput.readFileAsString(text))
        // readTxtFileContent ends every line with a newline, the last line included.
        assertEquals("中文\nline\n", FileOutput.readTxtFileContent(app, text))
        assertTrue(FileOutput.writeStringToFile("x", text))
        assertArrayEquals("x".toByteArray(), FileOutput.readBytesFromPath(text))
        // An empty file gives null from readFileBytes but a zero-length array from
        // readBytesFromPath.
        assertNull(FileOutput.readFileBytes(file("empty")))
        assertEquals(0, FileOutput.readBytesFromPath(path("empty"))!!.size)

        File(app.filesDir, "today.txt").writeText("outer")
        val inner = File(app.filesDir, "logs/today.txt").apply { parentFile!!.mkdirs(); writeText("inner") }
        // When a file of the same name also sits in a subfolder, each path reads its own file.
        assertEquals("inner\n", FileOutput.readTxtFileContent(app, inner.path))
        assertEquals("outer\n", FileOutput.readTxtFileContent(app, File(app.filesDir, "today.txt").path))
        // The call only builds a path inside filesDir. It does not create the file.
        assertEquals(File(app.filesDir, "a.txt").path, FileOutput.getStreamFileByName(app, "a.txt"))
    }

    @Test
    fun copiesRenamesAndDeletesWholeFolders() {
        val a = file("d/a.txt", "A")
        assertTrue(FileOutput.copyFileSafe(a.path, path("d/copy.txt")))
        // A missing source gives false instead of throwing.
        assertFalse(FileOutput.copyFileSafe(path("none"), path("d/copy2.txt")))
        FileOutput.renameFile(path("d/copy.txt"), path("d/moved.txt"))
        assertEquals("A", File(path("d/moved.txt")).readText())
        // The path to delete is the pair's second value.
        FileOutput.deleteFiles(listOf(Pair(1, path("d/moved.txt"))))
        assertFalse(File(path("d/moved.txt")).exists())

        file("tree/sub/deep/x.txt", "x")
        // Removes nested folders along with their files, not only an empty directory.
        FileOutput.deletePath(path("tree"))
        assertFalse(File(path("tree")).exists())
        file("old/keep.log").setLastModified(System.currentTimeMillis())
        // A timestamp of 1000 ms after the epoch is far older than the 60 000 ms age limit, while
        // keep.log was just touched, so only drop.log is removed.
        file("old/drop.log").setLastModified(1000)
        FileOutput.deleteOldFiles(path("old"), ".log", 60_000)
        assertEquals(listOf("keep.log"), File(path("old")).list()!!.toList())
    }

    @Test
    fun sizesAndHashes() {
        val a = file("s/a.bin", "12345")
        file("s/in/b.bin", "123")
        val copy = file("other.bin", "12345")
        // Sizes are summed through subfolders: 5 bytes in a.bin plus 3 in in/b.bin make 8.
        assertEquals(8, FileOutput.getDirectorySize(File(path("s"))))
        // Below 1024 bytes the unit is B. 1536 bytes is 1.5 KiB but prints as 1K, while 1572864
        // bytes, which is 1.5 MiB, keeps two decimals as 1.50M.
        assertEquals(listOf("512B", "1K", "1.50M"), listOf(512L, 1536L, 1572864L).map { FileOutput.formatFileSize(it) })
        assertTrue(FileOutput.isFileHashEqual(a.path, copy.path))
        assertFalse(FileOutput.isFileHashEqual(a.path, path("s/in/b.bin")))
        // A missing file compares unequal instead of throwing.
        assertFalse(FileOutput.isFileHashEqual(a.path, path("none")))
    }

    @Test
    fun findsFilesAndTellsMediaAndOversizedAudio() {
        file("f/a.mp4")
        file("f/sub/b.mp4")
        file("f/sub/c.MP4")
        // Subfolders are searched, but the match is case-sensitive, so c.MP4 is left out.
        assertEquals(setOf("a.mp4", "b.mp4"), FileOutput.findFiles(path("f"), ".mp4")!!.map { it.name }.toSet())
        // A missing folder gives null, while a path to a plain file gives an empty list.
        assertNull(FileOutput.findFiles(path("none"), ".mp4"))
        assertEquals(emptyList<File>(), FileOutput.findFiles(path("f/a.mp4"), ".mp4"))
        // Media detection ignores case, so Voice.M4A counts.
        assertTrue(FileOutput.isMediaFile("/x/Voice.M4A"))
        assertFalse(FileOutput.isMediaFile("/x/a.txt"))
        assertTrue(FileOutput.isOversizedAudioFile(file("big.aac", "a".repeat(8 * 1024)).path))
        // The same 8 KiB of content counts as oversized for .aac but not for .wav.
        assertFalse(FileOutput.isOversizedAudioFile(file("small.wav", "a".repeat(8 * 1024)).path))
    }

    @Test
    fun cacheFilesAndStorage() {
        val cache = FileOutput.getCacheFile(app, "x.tmp")
        // Cache files go into a temp subfolder of cacheDir, and the call itself creates that
        // folder.
        assertEquals(File(app.cacheDir, "temp/x.tmp"), cache)
        assertTrue(cache.parentFile!!.isDirectory)
        assertTrue(FileOutput.isCacheFile(app, cache.path))
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The property follows the shadowed external storage state each time it is read.
        assertTrue(FileOutput.isFileStorageReady)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        assertFalse(FileOutput.isFileStorageReady)
        // A folder that does not exist yet counts as writable.
        assertTrue(FileOutput.isWritableDirectory(path("new/dir")))
    }

    @Test
    fun savesBitmapsInTheFormatAsked() {
        val bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)
        // With a null format and quality 0, the .png name decides the format. The first byte is
        // checked against the PNG signature.
        FileOutput.saveBitmapWithQuality(bitmap, path("p.png"), null, 0)
        assertEquals(0x89.toByte(), File(path("p.png")).readBytes()[0])
        FileOutput.saveJpeg(bitmap, path("p.jpg"))
        assertEquals(20 to 10, bounds(path("p.jpg")))
        // The saved name is built from the whole source path. Slashes, the space and the dot
        // become underscores, .png is added, and the file goes under AppBarcode in the public
        // Pictures folder.
        FileOutput.saveImageToPictures(bitmap, "/sdcard/a b.png")
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AppBarcode/_sdcard_a_b_png.png")
        assertEquals(20 to 10, bounds(saved.path))
    }

    @Test
    fun touchFileMakesTheFileAndKeepsItsNeighbours() {
        val neighbour = file("n/keep.txt", "k")
        assertTrue(FileOutput.FileOps.touchFile(path("n/new.txt")))
        assertTrue(File(path("n/new.txt")).exists())
        assertTrue(neighbour.exists())
        assertTrue(FileOutput.FileOps.touchFile(path("m/deep/new.txt")))
        assertTrue(FileOutput.FileOps.fileExists(path("m/deep/new.txt")))
        // Touching a file that already exists returns false.
        assertFalse(FileOutput.FileOps.touchFile(path("n/new.txt")))
        // An empty path never counts as an existing file.
        assertFalse(FileOutput.FileOps.fileExists(""))
        FileOutput.FileOps.deleteDirectory(path("n"))
        assertFalse(File(path("n")).exists())
    }
}
