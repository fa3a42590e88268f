/*
 * Checks ImageUtils' sampled and bounded decoding, its sample-size arithmetic, scaling, rotation,
 * cropping and effects, EXIF orientation handling, and saving as JPEG or in the format the file's
 * extension names. Fixtures are real PNG and JPEG files written to a temporary folder with native
 * graphics, so sizes and pixels read back come from real encoder output. Several operations
 * recycle the bitmap passed in, and the tests check that alongside the new bitmap's size.
 */
package tv.athena.util.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.media.ExifInterface
import android.view.View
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
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageUtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * eraseColor fills every pixel, so later pixel checks see the given colour everywhere.
     */
    private fun bitmap(w: Int, h: Int, color: Int = Color.RED) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    private fun image(name: String, w: Int, h: Int, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): String {
        val file = File(tmp.root, name)
        // Quality 90 matters only for JPEG. PNG ignores it.
        file.outputStream().use { bitmap(w, h).compress(format, 90, it) }
        return file.path
    }

    private fun size(b: Bitmap?) = b!!.width to b.height
    private fun bounds(path: String) = ImageUtils.getImageBounds(path).let { it.width() to it.height() }
    /**
     * Options that carry only a stored width and height, as a bounds-only decode leaves them.
     */
    private fun options(w: Int, h: Int) = BitmapFactory.Options().apply { outWidth = w; outHeight = h }

    @Test
    fun decodesFilesWithinTheLimitsGiven() {
        val wide = image("wide.png", 400, 200)
        assertEquals(400 to 200, bounds(wide))
        // The 400x200 image, sampled to a 100-pixel width, comes back as 100x50, a factor of 4.
        assertEquals(100 to 50, size(ImageUtils.decodeFileSampled(wide, 100, 0)))
        assertEquals(100 to 50, size(ImageUtils.decodeFileAuto(wide, 100)))
        // A factor of 2 would leave 200x100 and 3 would leave 133x66, both over the 150 by 60
        // limit, so the result is 100x50. getSampledBounds reports the same size.
        assertEquals(100 to 50, size(ImageUtils.decodeFileSafe(wide, 150, 60)))
        assertEquals(Rect(0, 0, 100, 50), ImageUtils.getSampledBounds(wide, 150, 60))
        assertNull(ImageUtils.decodeFileSampled(File(tmp.root, "none.png").path, 100, 0))
        // An empty path gives null instead of throwing.
        assertNull(ImageUtils.decodeFileWithOptions(""))
        assertTrue(ImageUtils.isImageFilePath(wide))
        assertFalse(ImageUtils.isImageFile(tmp.newFile("text.txt").apply { writeText("no") }))
    }

    @Test
    fun decodesResourcesAndStreams() {
        val context = RuntimeEnvironment.getApplication()
        val full = ImageUtils.decodeResourceOriginal(context, android.R.drawable.star_big_on)!!
        // Asking for half the original width and height returns exactly those sizes.
        val sampled = ImageUtils.decodeResource(context, android.R.drawable.star_big_on, full.width / 2, full.height / 2)
        assertEquals(full.width / 2 to full.height / 2, size(sampled))
        val big = image("big.png", 2000, 1000)
        // The 2000x1000 image read from streams comes back halved, at 1000x500.
        assertEquals(1000 to 500, size(ImageUtils.decodeImageFromStream(File(big).inputStream(), File(big).inputStream())))
        assertTrue(ImageUtils.isStreamImage(File(big).inputStream()))
    }

    @Test
    fun sampleSizesKeepTheAreaAndEachSideInBounds() {
        // 4000x3000 has 16 times the area of 1000x750, and a factor of 4 on each side cuts the
        // area by exactly 16. An 800x600 image already fits, so its factor is 1.
        assertEquals(4, ImageUtils.calculateSampleSizeByArea(options(4000, 3000), 1000, 750))
        assertEquals(1, ImageUtils.calculateSampleSizeByArea(options(800, 600), 1000, 750))
        // Here the plain side ratio, 3000 / 1000 = 3, is returned as is.
        assertEquals(3, ImageUtils.calculateSampleSizeByRatio(options(3000, 3000), 1000, 1000))
        // above 2 a sample size counts as the even one below it: 3 leaves sides of 4500
        assertEquals(4, ImageUtils.calculateSampleSizeByRatio(options(9000, 9000), 5000, 5000))
        assertTrue(ImageUtils.isSampleTooLarge(3, 9000, 10))
        assertFalse(ImageUtils.isSampleTooLarge(5, 9000, 10))
    }

    @Test
    fun resizesScalesRotatesAndCrops() {
        // Resizing 1000x500 to 200 keeps the 2:1 ratio, giving 200x100.
        assertEquals(200 to 100, size(ImageUtils.resizeBitmap(bitmap(1000, 500), 200, true)))
        // Scaling up is allowed: 400x200 is limited by the width of the 800 box and becomes
        // 800x400.
        assertEquals(800 to 400, size(ImageUtils.scaleBitmapToFit(bitmap(400, 200), 800, 800)))
        val original = bitmap(40, 20)
        assertEquals(20 to 10, size(ImageUtils.resizeBitmapByScale(original, 0.5f)))
        // Scaling by 1 returns a bitmap that is not recycled. The input here is an immutable copy,
        // made with false.
        assertFalse(ImageUtils.resizeBitmapByScale(bitmap(40, 20).copy(Bitmap.Config.ARGB_8888, false), 1f)!!.isRecycled)
        // Scaling by 0.5 recycled its input, so callers must not use the bitmap they passed in
        // afterwards.
        assertTrue(original.isRecycled)
        // Turned 90 degrees, 400x300 becomes 300x400, which fits the 80 box as 60x80.
        assertEquals(60 to 80, size(ImageUtils.rotateAndResizeImage(bitmap(400, 300), 80, 80, ExifInterface.ORIENTATION_ROTATE_90)))

        val source = bitmap(100, 100)
        // The crop reaches past the right edge and is clipped to the bitmap: 10..100 by 10..50
        // gives 90x40. The source is recycled.
        val cropped = ImageUtils.cropBitmap(source, Rect(10, 10, 200, 50))
        assertEquals(90 to 40, size(cropped))
        assertTrue(source.isRecycled)
        // A negative left edge gives null instead of being clipped.
        assertNull(ImageUtils.cropBitmap(bitmap(10, 10), Rect(-5, 0, 5, 5)))
    }

    @Test
    fun grayDarkAndRoundedEffects() {
        val gray = ImageUtils.toGrayBitmap(bitmap(4, 4))!!.getPixel(1, 1)
        // RGB_565 keeps green with one bit more than red and blue
        assertEquals(Color.red(gray).toDouble(), Color.green(gray).toDouble(), 8.0)
        assertEquals(Color.blue(gray).toDouble(), Color.green(gray).toDouble(), 8.0)
        assertEquals(112.0, Color.red(ImageUtils.applyDarkMask(bitmap(2, 2, Color.WHITE)).getPixel(0, 0)).toDouble(), 1.0)
        val rounded = ImageUtils.getRoundedCornerBitmap(bitmap(20, 20), 8f)
        // The corner pixel, outside the 8-pixel radius, is fully transparent, while the centre
        // keeps its colour.
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)))
        assertEquals(Color.RED, rounded.getPixel(10, 10))
        val view = View(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 30, 20) }
        // The view draws nothing itself, so the captured bitmap is white inside it.
        assertEquals(Color.WHITE, ImageUtils.captureView(view).getPixel(5, 5))
    }

    @Test
    fun exifOrientationTurnsTheImage() {
        val photo = image("photo.jpg", 40, 20, Bitmap.CompressFormat.JPEG)
        // saveAttributes writes the orientation into the file, so the reads that follow see 90.
        ExifInterface(photo).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
        assertEquals(90, ImageUtils.readExifRotation(photo))
        assertEquals(90, ImageUtils.getPictureDegree(photo))
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, ImageUtils.getExifOrientation(photo))
        // A 90-degree rotation swaps the sides, so 40x20 becomes 20x40.
        assertEquals(20 to 40, size(ImageUtils.correctBitmapRotation(photo, bitmap(40, 20))))
        ExifInterface(photo).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_TRANSPOSE.toString()); saveAttributes() }
        val corner = bitmap(40, 20, Color.BLUE).apply { setPixel(0, 0, Color.RED) }
        // Transpose swaps the sides but leaves the top-left pixel in place, which the red corner
        // pixel checks.
        val transposed = ImageUtils.correctBitmapRotation(photo, corner)!!
        assertEquals(20 to 40, size(transposed))
        assertEquals(Color.RED, transposed.getPixel(0, 0))
        // A missing file reports orientation 0 instead of throwing.
        assertEquals(0, ImageUtils.getExifOrientation(File(tmp.root, "none.jpg").path))
    }

    @Test
    fun savesResizedSampledAndPlainBitmapsAsJpeg() {
        val wide = image("wide.png", 400, 200)
        val resized = File(tmp.root, "resized.jpg").path
        // The image is stretched to exactly 50x40 instead of keeping its 2:1 ratio.
        assertTrue(ImageUtils.saveResizedImage(wide, resized, 50, 40, null, 80))
        assertEquals(50 to 40, bounds(resized))
        val sampled = File(tmp.root, "sampled.jpg").path
        assertTrue(ImageUtils.saveSampledImage(wide, sampled, 100, 100, null))
        // With a 100x100 request, sampling stops at 200x100, a factor of 2, so the result can stay
        // larger than the request.
        assertEquals(200 to 100, bounds(sampled))
        val plain = File(tmp.root, "plain.jpg").path
        assertTrue(ImageUtils.saveBitmap(bitmap(30, 10), plain))
        assertEquals(30 to 10, bounds(plain))
        // A missing source gives false.
        assertFalse(ImageUtils.saveResizedImage(File(tmp.root, "none").path, resized, 50, 40, null, 80))
    }

    @Test
    fun decodeBitmapAndSaveRewritesTheFileInItsExtensionsFormat() {
        // JPEG data is written under a .png name, so the rewrite shows that the output format
        // follows the file name, not the input data.
        val params = DecodeParams(DecodeParams.Format(Bitmap.Config.RGB_565), DecodeParams.Size(100, 100))
        val png = image("pic.png", 400, 200, Bitmap.CompressFormat.JPEG)
        val decoded = ImageUtils.decodeBitmapAndSave(png, true, params, 90)!!
        assertEquals(Bitmap.Config.RGB_565, decoded.config)
        // The file now holds the decoded 200x100 bitmap, not the 400x200 original.
        assertEquals(200 to 100, bounds(png))
        // The leading bytes show the file was re-encoded as PNG to match its name.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.toByte()), File(png).readBytes().copyOf(2))

        val jpg = image("pic.jpg", 400, 200)
        ImageUtils.decodeBitmapAndSave(jpg, true, params, 90)
        // In the other direction, PNG data under a .jpg name is rewritten as JPEG.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), File(jpg).readBytes().copyOf(2))
        // An empty path gives null.
        assertNull(ImageUtils.decodeSampledBitmapFile("", params, false))
    }
}
