/*
 * Covers `ZipUtils` on real temporary files. It zips a mix of files, folders and missing paths,
 * then extracts the archive again. `compressInPlace` must place `<name>.zip` beside its source
 * with no temp file left behind. Unzipping must drop entries whose path would escape the target
 * folder.
 */
package tv.athena.util.zip

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

class ZipUtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Creating parent folders first lets tests write nested paths in one call.
     */
    private fun file(path: String, text: String) = File(tmp.root, path).apply { parentFile.mkdirs(); writeText(text) }

    @Test
    fun zipsFilesAndFolderChildrenAndUnzipsThem() {
        val a = file("in/a.txt", "A")
        file("in/dir/b.txt", "B")
        file("in/dir/sub/c.txt", "C")
        // The missing path is skipped, and the folder adds only its direct files under its own
        // name, so dir/sub/c.txt is left out.
        val zip = ZipUtils.zipFiles(listOf(a, File(tmp.root, "in/dir"), File(tmp.root, "missing")), File(tmp.root, "out.zip").path)
        assertEquals(setOf("a.txt", "dir/b.txt"), ZipFile(zip).use { z -> z.entries().toList().map { it.name }.toSet() })

        val out = tmp.newFolder("out")
        ZipUtils.unzipToPath(File(zip), out.path)
        assertEquals("B", File(out, "dir/b.txt").readText())
        // An empty input list gives an empty string rather than an archive path.
        assertEquals("", ZipUtils.zipFiles(emptyList(), File(tmp.root, "none.zip").path))
    }

    @Test
    fun compressInPlaceWritesTheZipBesideTheFile() {
        // The two dots in the name show the zip is named from the part before the first dot:
        // report.v1.txt becomes report.zip.
        val source = file("work/report.v1.txt", "data")
        ZipUtils.compressInPlace(source)
        val zip = File(tmp.root, "work/report.zip")
        assertTrue(source.exists())
        assertFalse(File(tmp.root, "work/report.tmp").exists())
        source.delete()
        // unzipFile extracts beside the archive, bringing back report.v1.txt.
        ZipUtils.unzipFile(zip)
        assertEquals("data", source.readText())
    }

    @Test
    fun entriesThatWouldLandOutsideTheFolderAreSkipped() {
        val zip = tmp.newFile("evil.zip")
        ZipOutputStream(zip.outputStream()).use {
            // "../escaped.txt" resolves one level above the target folder, into the temp root
            // checked below.
            for (name in listOf("../escaped.txt", "ok/inside.txt")) {
                it.putNextEntry(ZipEntry(name))
                it.write(name.toByteArray())
            }
        }
        val out = tmp.newFolder("target")
        ZipUtils.unzipTo(zip, out)
        assertFalse(File(tmp.root, "escaped.txt").exists())
        assertEquals("ok/inside.txt", File(out, "ok/inside.txt").readText())
    }
}
