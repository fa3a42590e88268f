/*
 * Decodes images from files, resources, byte arrays and streams into bitmaps, often at a reduced
 * size, and scales, rotates, crops, masks, tests and saves them. Many decoders make two
 * BitmapFactory passes: a bounds-only pass to read the dimensions, then a pixel pass with an
 * inSampleSize from one of the sampling helpers (ceiling ratio, floored ratio or area based). The
 * EXIF readers turn the orientation tag into degrees, and the rotation helpers apply them through
 * a Matrix passed to Bitmap.createBitmap. cropBitmap and resizeBitmapByScale recycle their input
 * bitmap, and resizeBitmap does so on request, so callers must stop using the input after those
 * calls. Many failures, including out-of-memory errors, are logged and come back as null or false
 * instead of being thrown.
 */
package tv.athena.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface
import android.util.Log
import android.view.View
import java.io.File
import java.io.InputStream
import tv.athena.util.StringUtils
import tv.athena.util.AppContextHolder
import tv.athena.util.file.FileOutput
import tv.athena.util.log.LogUtils

/**
 * 封装一些图像处理相关函数
 */
@Deprecated("old stuff")
object ImageUtils {
    private const val TAG = "YYImageUtils"
    /**
     * Default JPEG quality for saveSampledImage and saveBitmap.
     */
    private const val JPEG_QUALITY = 75
    /**
     * These limits feed decodeImageFromStream's sample size; the getters above and below expose
     * them.
     */
    private const val MAX_WIDTH = 800
    private const val MAX_HEIGHT = 800
    private var cachedBitmap1: Bitmap? = null
    private var cachedBitmap2: Bitmap? = null
    private var cachedBitmap3: Bitmap? = null
    private var cachedBitmap4: Bitmap? = null
    private var cachedBitmap5: Bitmap? = null

    interface Codes {
        companion object values {
            private const val ZERO = 0
            fun getZero(): Int {
                return ZERO
            }

            private const val ONE = 1
            fun getOne(): Int {
                return ONE
            }

            private const val TWO = 2
            fun getTwo(): Int {
                return TWO
            }

        }
    }

    /**
     * @return the JPEG quality
     */
    fun getJpegQuality(): Int {
        return JPEG_QUALITY
    }

    /**
     * @return the maximum width
     */
    fun getMaxWidth(): Int {
        return MAX_WIDTH
    }

    /**
     * @return the maximum height
     */
    fun getMaxHeight(): Int {
        return MAX_HEIGHT
    }

    /**
     * 根据最大宽度的限制，从文件路径获取目标Bitmap
     *
     * @param path
     * @param wid  最大宽度的限制
     */
    @JvmStatic
    fun decodeFileByWidth(path: String, wid: Int): Bitmap? {
        // A height limit of 0 bounds only the width. Every Throwable, including out-of-memory
        // errors, is swallowed, so the caller just sees null.
        var b: Bitmap? = null
        try {
            b = decodeFileSampled(path, wid, 0)
        } catch (e: Throwable) {
            // 忽略
        }
        return b
    }

    /**
     * 从文件路径获取目标Bitmap，自动选择按高度还是宽度获取
     *
     * @param path
     * @param maxSize 最大宽度或高度的限制
     */
    @JvmStatic
    fun decodeFileAuto(path: String, maxSize: Int): Bitmap? {
        // Landscape images are bounded by width, while square and portrait ones are bounded by
        // height, so maxSize limits the longer side. An unreadable file reports no positive
        // bounds, takes the height branch and then gets null from the sampling step.
        val bound = getImageBounds(path)
        return if (bound.width() > bound.height()) {
            decodeFileByWidth(path, maxSize)
        } else decodeFileByHeight(path, maxSize)
    }

    /**
     * 根据文件路径获取Bitmap尺寸边界
     *
     * @param path
     * @return
     */
    @JvmStatic
    fun getImageBounds(path: String): Rect {
        // A bounds-only decode allocates no pixel memory, so this stays cheap even for large
        // files.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return Rect(0, 0, options.outWidth, options.outHeight)
    }

    /**
     * 根据文件路径获取Bitmap尺寸边界
     *
     * @param path
     * @return
     */
    @JvmStatic
    fun getSampledBounds(path: String, maxWidth: Int, maxHeight: Int): Rect? {
        // The returned options still have inJustDecodeBounds set, so outWidth and outHeight are
        // the sampled size from the last trial decode, not the file's own size. Example: a
        // 3000x2000 file with maxWidth 800 and maxHeight 0 starts at sample ceil(3000/800) = 4,
        // which reports about 750x500 and ends the loop.
        val options = computeSampleOptions(path, maxWidth, maxHeight, false)
        return if (options == null) null else Rect(0, 0, options.outWidth, options.outHeight)
    }

    /**
     * 根据最大高度的限制，从文件路径获取目标Bitmap
     *
     * @param path
     * @param hi   最大高度的限制
     */
    @JvmStatic
    fun decodeFileByHeight(path: String, hi: Int): Bitmap? {
        // Mirror of decodeFileByWidth with the width left unbounded.
        var b: Bitmap? = null
        try {
            b = decodeFileSampled(path, 0, hi)
        } catch (e: Throwable) {
            // 忽略
        }
        return b
    }

    /**
     * 从文件路径，按照最大宽度的限制获取目标Bitmap
     *
     * @param path
     * @param wid  最大宽度的限制
     */
    @JvmStatic
    fun decodeSampledByWidth(path: String, wid: Int): Bitmap? {
        // Unlike decodeFileByWidth, exceptions and out-of-memory errors propagate to the caller.
        return decodeFileSampled(path, wid, 0)
    }

    /**
     * 从文件路径，按照最大高度的限制获取目标Bitmap
     *
     * @param path
     * @param hi   最大高度的限制
     */
    @JvmStatic
    fun decodeSampledByHeight(path: String, hi: Int): Bitmap? {
        return decodeFileSampled(path, 0, hi)
    }

    /**
     * 从文件路径，按照最大宽高限制安全获取目标Bitmap，安全在打印路径，尝试捕捉异常
     *
     * @param path
     * @param wid
     * @param hi
     * @return
     */
    @JvmStatic
    fun decodeFileSafe(path: String, wid: Int, hi: Int): Bitmap? {
        // Same as decodeFileSampled with minLen true, but a failure is logged with the path and
        // turned into null.
        var b: Bitmap? = null
        try {
            b = decodeFileSampled(path, wid, hi)
        } catch (e: Throwable) {
            LogUtils.warnFormat("decoeFile", "fail to decode %s, %s", path, e.toString())
        }
        return b
    }

    /**
     * 从资源中获取图像
     *
     * @param ctx
     * @param resId 图片的资源id
     * @param wid   最大宽度的限制
     * @param hi    最大高度的限制
     */
    @JvmStatic
    fun decodeResource(ctx: Context, resId: Int, wid: Int, hi: Int): Bitmap? {
        // With no positive limit, the resource is decoded at full size. Otherwise onlyWidEqual is
        // passed as true, so the larger per-side ratio is used and the sample alone aims to fit
        // both limits.
        if (wid <= 0 && hi <= 0) {
            return decodeResourceOriginal(ctx, resId)
        }
        var r: Bitmap? = null
        try {
            r = decodeResourceSampled(ctx, resId, wid, hi, true)
        } catch (e: Throwable) {
            LogUtils.errorLazy(TAG, {}, e)
        }
        return r
    }

    /**
     * 从资源中获取图像
     *
     * @param ctx
     * @param resId
     * @return
     */
    @JvmStatic
    fun decodeResourceOriginal(ctx: Context, resId: Int): Bitmap? {
        // Only OutOfMemoryError is caught here. Other failures propagate, and a resource that
        // can't be decoded gives null from BitmapFactory.
        var res: Bitmap? = null
        try {
            res = BitmapFactory.decodeResource(ctx.resources, resId)
        } catch (oom: OutOfMemoryError) {
            LogUtils.errorLazy(TAG, {}, oom)
        }
        return res
    }

    /**
     * 返回指定限制下的Bitmap
     *
     * @param path
     * @param wid    最大宽度的限制
     * @param hi     最大高度的限制
     * @param minLen 是否按照最小宽高限制
     * @return
     */
    @JvmStatic
    @JvmOverloads
    fun decodeFileSampled(path: String, wid: Int, hi: Int, minLen: Boolean = true): Bitmap? {
        // computeSampleOptions leaves inJustDecodeBounds on, so it must be cleared before the real
        // decode; otherwise BitmapFactory would again return no pixels.
        val options = computeSampleOptions(path, wid, hi, minLen) ?: return null
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * Byte-array counterpart of computeSampleOptions. It returns bounds-only options whose
     * inSampleSize is the first sample at which every positive limit is met, or null when the data
     * has no readable dimensions. Callers must set inJustDecodeBounds to false before decoding
     * pixels with these options.
     */
    @JvmStatic
    fun getByteArraySampleOptions(data: ByteArray, wid: Int, hi: Int, minLen: Boolean): BitmapFactory.Options? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null
        }
        var ssize = calculateInSampleSize(wid, hi, minLen, options)
        if (wid > 0 || hi > 0) {
            // Each pass re-decodes the bounds with the current sample and raises it until every
            // positive limit holds. ssize ends one above the value stored in inSampleSize, which
            // is the value that fit.
            do {
                options.inSampleSize = ssize
                BitmapFactory.decodeByteArray(data, 0, data.size, options)
                ssize++
            } while (wid > 0 && options.outWidth > wid || (hi > 0 && options.outHeight > hi)
            )
        }
        return options
    }

    /**
     * 获取指定大小的Bitmap选项
     *
     * @param path
     * @param wid    最大宽度限制
     * @param hi     最大高度限制
     * @param minLen
     * @return
     */
    private fun computeSampleOptions(path: String, wid: Int, hi: Int, minLen: Boolean): BitmapFactory.Options? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null
        }
        // The starting sample comes from ceiling ratios, and with minLen false the smaller ratio
        // is used, so the loop may still raise it. Example: 3000x2000 into 800x800 gives ratios 4
        // and 3. minLen true starts at 4; minLen false starts at 3, which reports about 1000 wide
        // and is raised to 4.
        var ssize = calculateInSampleSize(wid, hi, minLen, options)
        // With both limits zero, no trial decode runs and inSampleSize keeps its default, so the
        // full-size image is decoded.
        if (wid > 0 || hi > 0) {
            do {
                options.inSampleSize = ssize
                BitmapFactory.decodeFile(path, options)
                ssize++
            } while (wid > 0 && options.outWidth > wid || (hi > 0 && options.outHeight > hi)
            )
        }
        return options
    }

    /**
     * 从资源宽高限制中，获取Bitmap
     *
     * @param ctx
     * @param resId
     * @param wid
     * @param hi
     * @param onlyWidEqual 是否取较大的缩放比例
     * @return
     */
    @JvmStatic
    fun decodeResourceSampled(
            ctx: Context, resId: Int, wid: Int, hi: Int,
            onlyWidEqual: Boolean
    ): Bitmap? {
        // Unlike the file path, a single sample from calculateInSampleSize is used with no trial
        // loop, so onlyWidEqual false can leave one side above its limit.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        val res = ctx.resources
        BitmapFactory.decodeResource(res, resId, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null
        }
        val ssize = calculateInSampleSize(wid, hi, onlyWidEqual, options)
        options.inJustDecodeBounds = false
        options.inSampleSize = ssize
        return BitmapFactory.decodeResource(res, resId, options)
    }

    /**
     * (n + d - 1) / d is integer ceiling division: a width of 1000 with wid 300 gives (1000 + 299)
     * / 300 = 4. A zero limit means that side is unbounded, and both zero returns 1. onlyWidEqual
     * picks the larger ratio, which fits both sides, or the smaller one, which fits at least one
     * side.
     */
    private fun calculateInSampleSize(
            wid: Int, hi: Int, onlyWidEqual: Boolean,
            options: BitmapFactory.Options
    ): Int {
        var ssize = 1
        if (wid == 0 && hi == 0) {
            return ssize
        }
        // 如果只限制了宽度或高度，则使用相应的比例来进行缩放
        if (hi == 0) {
            ssize = (options.outWidth + wid - 1) / wid
        } else if (wid == 0) {
            ssize = (options.outHeight + hi - 1) / hi
        } else {
            // 否则按标志取较大或较小的缩放比例
            val w = (options.outWidth + wid - 1) / wid
            val h = (options.outHeight + hi - 1) / hi
            ssize = if (onlyWidEqual) Math.max(w, h) else Math.min(w, h)
        }
        return ssize
    }

    /**
     * 根据路径和解码选项生成Bitmap
     *
     * @param path 文件路径
     * @return 解码后的bitmap
     */
    @JvmOverloads
    fun decodeFileWithOptions(path: String, options: BitmapFactory.Options? = null): Bitmap? {
        // An empty path, a path that is not a regular file, and an out-of-memory error all give
        // null. Null options decode at full size with BitmapFactory defaults.
        if (StringUtils.isEmpty(path)) {
            return null
        }
        var bitmap: Bitmap?
        try {
            val f = File(path)
            bitmap = if (f.isFile()) {
                BitmapFactory.decodeFile(path, options)
            } else {
                LogUtils.error(TAG, "$path is not a file", null); null
            }
        } catch (error: OutOfMemoryError) {
            LogUtils.error(TAG, "oom: $path", null)
            bitmap = null
        }

        return bitmap
    }

    /**
     * 重置bitmap的大小
     *
     * @param srcBmp 输入的Bitmap
     * @param needW  需要的宽度
     * @return
     */
    @JvmStatic
    fun resizeBitmap(srcBmp: Bitmap?, needW: Int, isNeedRecycle: Boolean): Bitmap? {
        // needW becomes the length of the longer side, and the shorter side keeps the aspect
        // ratio; a square source becomes needW by needW. Example: 1200x800 with needW 600 gives wh
        // = 0.667, dstH = 400, and both scales 0.5.
        if (null == srcBmp) {
            return null
        }
        val oldW = srcBmp.width
        val oldH = srcBmp.height
        var dstW = needW
        var dstH = needW
        if (oldW > oldH) {
            val wh = oldH.toFloat() / oldW.toFloat()
            dstH = (needW * wh).toInt()
        } else if (oldH > oldW) {
            val wh = oldW.toFloat() / oldH.toFloat()
            dstW = (needW * wh).toInt()
        }
        val matrix = Matrix()
        val scaleWidth = dstW.toFloat() / oldW
        val scaleHeight = dstH.toFloat() / oldH
        matrix.postScale(scaleWidth, scaleHeight)
        try {
            val newbm = Bitmap.createBitmap(srcBmp, 0, 0, oldW, oldH, matrix, true)
            // The source is recycled only when asked, and only when createBitmap returned a
            // different object. On out-of-memory the source is left intact and null is returned.
            if (isNeedRecycle && !srcBmp.isRecycled && srcBmp != newbm) {
                srcBmp.recycle()
            }
            return newbm
        } catch (e: OutOfMemoryError) {
            LogUtils.error(TAG, "imguser resizeBitmap OOM %s", e)
            return null
        }

    }

    /**
     * Floors the two ratios, takes the smaller one clamped to at least 1, then grows the sample
     * until isSampleTooLarge clears. The guard compares outHeight with reqWidth and outWidth with
     * reqHeight; if neither is exceeded, the result is 1. Example: 4000x3000 with 1000x1000 gives
     * ratios 3 and 4, so 3; isSampleTooLarge tests 3 as 2, giving 2000x1500, so 3 stands.
     */
    @JvmStatic
    fun calculateSampleSizeByRatio(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
    ): Int {
        var sampleSize = 1
        val oW = options.outWidth
        val oH = options.outHeight
        if (oH > reqWidth || oW > reqHeight) {
            val heightRatio = Math.floor((oH.toFloat() / reqHeight.toFloat()).toDouble()).toInt()
            val widthRatio = Math.floor((oW.toFloat() / reqWidth.toFloat()).toDouble()).toInt()
            sampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
            sampleSize = if (sampleSize <= 0) 1 else sampleSize
            while (isSampleTooLarge(sampleSize, oW, oH)) {
                sampleSize++
            }
        }

        return sampleSize
    }

    /**
     * Samples above 2 are rounded down to an even number before dividing (5 is tested as 4); then
     * either side above 4096 counts as too large. Example: a width of 9000 with sample 3 tests
     * 9000 / 2 = 4500, which is too large, while sample 4 gives 2250 and passes.
     */
    @JvmStatic
    fun isSampleTooLarge(sampleSize: Int, width: Int, height: Int): Boolean {
        var tempSample = sampleSize
        if (sampleSize > 2) {
            tempSample = sampleSize / 2 * 2
        }
        return (width / tempSample > 4096 || height / tempSample > 4096)
    }

    /**
     * The output is stretched to exactly outputWidth by outputHeight, so the aspect ratio is not
     * kept. A matrix passed in is changed in place, since setScale replaces whatever it held.
     * Returns false when the bounds are unreadable, the sampled decode gives null, or writing
     * fails, and true once the JPEG is written.
     */
    @JvmStatic
    fun saveResizedImage(
        path: String,
        des: String,
        outputWidth: Int,
        outputHeight: Int,
        matrix: Matrix?,
        quality: Int
    ): Boolean {
        val options = BitmapFactory.Options()
        options.outHeight = 0
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val oW = options.outWidth
        val oH = options.outHeight
        if (oW <= 0 || oH <= 0) {
            LogUtils.error(TAG, "bitmap width or height is zero", null)
            return false
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = calculateSampleSizeByRatio(options, outputWidth, outputHeight)
        var bitmap: Bitmap? = null
        try {
            bitmap =
                BitmapFactory.decodeFile(path, options) ?: return false
            val bW = bitmap.width
            val bH = bitmap.height
            var lMatrix = matrix
            if (lMatrix == null) {
                lMatrix = Matrix()
            }
            val scaleW = outputWidth.toFloat() / bW
            val scaleH = outputHeight.toFloat() / bH
            lMatrix.setScale(scaleW, scaleH)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bW, bH, lMatrix, true)
        } catch (e: OutOfMemoryError) {
            // If decoding succeeded but scaling ran out of memory, bitmap still holds the sampled,
            // unscaled decode, and that is what gets written.
            Log.e("YYImageUtils", "Empty Catch on resizeImage", e)
        }

        if (bitmap != null) {
            try {
                val output =
                    FileOutput.createFileOutput(des)
                // The streams are closed even when compression throws. Any exception from opening,
                // compressing or closing makes the method return false.
                try {
                    output.compressJpeg(bitmap, quality)
                } finally {
                    output.closeStreams()
                }
                return true
            } catch (e: Exception) {
                LogUtils.errorLazy(TAG, {}, e)
                return false
            }

        }
        return false
    }

    /**
     * Keeps the aspect ratio: the target is the original size divided by the sample from
     * calculateSampleSizeByArea, and the matrix rescales whatever size the decoder returned to
     * that target. Example: 4000x3000 with 1000x1000 gives sample 3, so the saved image is
     * 1333x1000. A matrixArg passed in is overwritten by setScale.
     */
    @JvmStatic
    @JvmOverloads
    fun saveSampledImage(
        path: String,
        des: String,
        maxWidth: Int,
        maxHeight: Int,
        matrixArg: Matrix?,
        quality: Int = JPEG_QUALITY
    ): Boolean {
        val options = BitmapFactory.Options()
        options.outHeight = 0
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val oW = options.outWidth
        val oH = options.outHeight
        if (oW <= 0 || oH <= 0) {
            LogUtils.error(TAG, "bitmap width or height is zero", null)
            return false
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = calculateSampleSizeByArea(options, maxWidth, maxHeight)
        val ratio = options.inSampleSize.toFloat()
        var bitmap: Bitmap? = null
        try {
            bitmap =
                BitmapFactory.decodeFile(path, options) ?: return false

            val bW = bitmap.width
            val bH = bitmap.height
            val outputWidth = (oW / ratio).toInt()
            val outputHeight = (oH / ratio).toInt()
            val scaleW = outputWidth.toFloat() / bW
            val scaleH = outputHeight.toFloat() / bH
            val lMatrix = matrixArg ?: Matrix()
            lMatrix.setScale(scaleW, scaleH)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bW, bH, lMatrix, true)
        } catch (e: OutOfMemoryError) {
            // As in saveResizedImage, an out-of-memory error while scaling leaves the sampled
            // decode to be written.
            Log.e("YYImageUtils", "Empty Catch on resizeAndRotateImage", e)
        }

        if (bitmap != null) {
            try {
                val output =
                    FileOutput.createFileOutput(des)
                try {
                    output.compressJpeg(bitmap, quality)
                } finally {
                    output.closeStreams()
                }
                return true
            } catch (e: Exception) {
                LogUtils.errorLazy(TAG, {}, e)
                return false
            }

        }
        return false
    }

    /**
     * Starts from the smaller of the rounded ratios, at least 1. It then raises the sample while
     * the sampled pixel count exceeds twice the requested area or a side would pass 4096. Example:
     * 4000x3000 with 1000x1000 gives rounded ratios 3 and 4, so 3; 12,000,000 / 9 is about
     * 1,333,333, under 2,000,000, so 3 is returned.
     */
    @JvmStatic
    fun calculateSampleSizeByArea(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val oH = options.outHeight
        val oW = options.outWidth
        var size = 1

        if (oH > reqHeight || oW > reqWidth) {
            val heightRatio = Math.round(oH.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(oW.toFloat() / reqWidth.toFloat())
            size = if (heightRatio < widthRatio) heightRatio else widthRatio
            size = if (size <= 0) 1 else size
            val area = (oH * oW).toFloat()
            val desArea = (reqHeight * reqWidth * 2).toFloat()
            while (area / (size * size) > desArea || isSampleTooLarge(size, oW, oH)) {
                size++
            }

        }
        return size
    }

    @JvmStatic
    fun getExifOrientation(path: String): Int {
        // Returns the raw EXIF orientation code: ORIENTATION_NORMAL when the tag is absent, and 0
        // when the file can't be read.
        try {
            val exif = ExifInterface(path)
            return exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        } catch (ex: Exception) {

        }

        return 0
    }

    @JvmStatic
    fun exifOrientationToDegrees(exifOrientation: Int): Int {
        // Only the three pure rotations map to degrees; mirrored orientations and unknown codes
        // give 0.
        when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> return 90
            ExifInterface.ORIENTATION_ROTATE_180 -> return 180
            ExifInterface.ORIENTATION_ROTATE_270 -> return 270
            else -> return 0
        }
    }

    /**
     * degrees goes through exifOrientationToDegrees, so it is read as an EXIF orientation code.
     * Scaling is uniform, happens only when a side exceeds its limit, and rotation is applied
     * after it. Example: 1600x1200 within 800x800 scales by min(0.5, 0.667) = 0.5 to 800x600. b
     * itself is returned, not recycled, when no change is needed or an out-of-memory error occurs.
     */
    @JvmStatic
    fun rotateAndResizeImage(
        b: Bitmap,
        maxWidth: Int,
        maxHeight: Int,
        degrees: Int
    ): Bitmap {
        val srcW = b.width
        val srcH = b.height
        val resize = !(srcW <= maxWidth && srcH <= maxHeight)
        val rotate = exifOrientationToDegrees(degrees) != 0
        if (resize || rotate) {
            val matrix = Matrix()
            if (resize) {
                val scale = Math.min(maxWidth.toFloat() / srcW, maxHeight.toFloat() / srcH)
                matrix.postScale(scale, scale)
            }
            if (rotate) {
                matrix.postRotate(exifOrientationToDegrees(degrees).toFloat())
            }
            try {
                return Bitmap.createBitmap(b, 0, 0, srcW, srcH, matrix, true)
            } catch (e: OutOfMemoryError) {
                Log.e("YYImageUtils", "Empty Catch on rotateAndResizeImage", e)
            }

        }
        return b
    }

    /**
     * Takes two streams because the bounds pass reads from is1; is2 must deliver the same image
     * from its start. The sample is the larger integer quotient of each side by 800, so 2000x1000
     * gives 2. Images under 800 give 0, which BitmapFactory treats as 1. inScaled false skips
     * density scaling. Neither stream is closed here.
     */
    @JvmStatic
    fun decodeImageFromStream(is1: InputStream, is2: InputStream): Bitmap? {
        var bmp: Bitmap? = null
        val options = BitmapFactory.Options()
        options.outHeight = 0
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(is1, null, options)
        val oW = options.outWidth
        val oH = options.outHeight
        if (oW <= 0 || oH <= 0) {
            LogUtils.error(TAG, "bitmap width or height is zero", null)
            return bmp
        }
        options.inJustDecodeBounds = false
        val wscale = options.outWidth / MAX_WIDTH
        val hscale = options.outHeight / MAX_HEIGHT
        options.inSampleSize = if (wscale > hscale) wscale else hscale
        options.inScaled = false
        try {
            bmp = BitmapFactory.decodeStream(is2, null, options)
        } catch (error: OutOfMemoryError) {
            LogUtils.error(TAG, "decodeImageFromStream error, OOM", null)
        }
        return bmp
    }

    @JvmStatic
    @Throws(Exception::class)
    fun saveBitmap(bmp: Bitmap?, des: String?): Boolean {
        // A null bitmap or destination returns false without touching the file system. Errors from
        // creating the output or compressing propagate to the caller, though the streams are still
        // closed.
        var result = false
        if (bmp != null && des != null) {
            val output =
                FileOutput.createFileOutput(des)
            try {
                result = output.compressJpeg(bmp, JPEG_QUALITY)
            } finally {
                output.closeStreams()
            }
        }
        return result
    }

    @JvmStatic
    fun isStreamImage(is1: InputStream): Boolean {
        // Reads only the header bounds but still advances the stream, so decoding afterwards needs
        // a fresh stream. Any Throwable counts as not an image.
        val options = BitmapFactory.Options()
        options.outHeight = 0
        options.inJustDecodeBounds = true

        try {
            BitmapFactory.decodeStream(is1, null, options)
            return options.outWidth > 0 && options.outHeight > 0
        } catch (exception: Throwable) {
            return false
        }

    }

    @JvmStatic
    fun isImageFile(f: File?): Boolean {
        if (f == null) {
            return false
        }
        return isImageFilePath(f.path)
    }

    @JvmStatic
    fun isImageFilePath(path: String): Boolean {
        // True only when BitmapFactory reads positive dimensions, so the file extension is not
        // consulted. An empty path gives false.
        if (StringUtils.isEmpty(path)) {
            return false
        }
        val options = BitmapFactory.Options()
        options.outHeight = 0
        options.inJustDecodeBounds = true

        try {
            BitmapFactory.decodeFile(path, options)
            return options.outWidth > 0 && options.outHeight > 0
        } catch (exception: Throwable) {
            LogUtils.debugFormat("YYImageUtils", "%d isn't image file", path)
            return false
        }

    }

    @JvmStatic
    fun getRoundedCornerBitmap(bitmap: Bitmap, pixels: Float): Bitmap {
        // Draws a filled rounded rectangle of radius pixels on a transparent ARGB_8888 canvas,
        // then draws the source with SRC_IN, so its pixels survive only where the mask has alpha
        // and the corners come out transparent. The source is neither modified nor recycled.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.setAntiAlias(true)
        canvas.drawARGB(0, 0, 0, 0)
        // Opaque white. Only its alpha matters for the mask.
        paint.setColor(Color.WHITE)
        canvas.drawRoundRect(rectF, pixels, pixels, paint)

        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }

    @JvmStatic
    fun isNotCachedBitmap(bm: Bitmap): Boolean {
        return bm != cachedBitmap5 && bm != cachedBitmap4 && bm != cachedBitmap2 && bm != cachedBitmap3 && bm != cachedBitmap1
    }

    /**
     * 图片转为灰白色
     *
     * @param bmp 需要转换的图片
     * @return 转换后的图片
     */
    @JvmStatic
    fun toGrayBitmap(bmp: Bitmap?): Bitmap? {
        // Saturation 0 collapses each pixel to grey. The RGB_565 output has no alpha channel, so
        // the source's transparency is not kept. Null input and any failure return null.
        try {
            if (bmp != null) {
                val bmpGray = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.RGB_565)
                val canvas = Canvas(bmpGray)
                val paint = Paint()
                val cm = ColorMatrix()
                cm.setSaturation(0f)
                val f = ColorMatrixColorFilter(cm)
                paint.setColorFilter(f)
                canvas.drawBitmap(bmp, 0f, 0f, paint)
                return bmpGray
            }
        } catch (e: Exception) {
            LogUtils.errorLazy("Utils.getGrayBmp", {}, e)
        } catch (e: OutOfMemoryError) {
            LogUtils.errorLazy("Utils.getGrayBmp", {}, e)
        }

        return null
    }

    /**
     * 将bitmap 进行裁剪
     *
     * @param source 需要裁剪的bitmap
     * @param rect   裁剪区域
     * @return 裁剪后的bitmap
     */
    @JvmStatic
    fun cropBitmap(source: Bitmap?, rect: Rect): Bitmap? {
        // The caller's rect is changed in place: right and bottom are clamped to the bitmap size,
        // while left and top are used as given. The source is recycled whenever a different bitmap
        // is created, so it must not be used after this call. Any failure gives null and is logged
        // only when AppContextHolder.isRelease is false.
        var bmp: Bitmap? = null
        try {
            if (source != null) {
                val bW = source.width
                val bH = source.height
                if (bW > 0 && bH > 0) {
                    rect.right = if (rect.right > bW) bW else rect.right
                    rect.bottom = if (rect.bottom > bH) bH else rect.bottom
                    bmp = Bitmap.createBitmap(
                            source, rect.left, rect.top, rect.width(),
                            rect.height()
                    )
                    if (source != bmp && !source.isRecycled) {
                        source.recycle()
                    }
                }
            }
        } catch (e: Throwable) {
            if (!AppContextHolder.isRelease) {
                LogUtils.info("devuser", "e = $e")
            }
        }

        return bmp
    }

    /**
     * 重命名
     *
     * @param sPath
     * @param dPath
     * @return
     */
    @JvmStatic
    fun renameFile(sPath: String, dPath: String): Boolean {
        val old = File(sPath)
        // Failure is reported only through the Boolean from File.renameTo.
        return old.renameTo(File(dPath))
    }

    @JvmStatic
    fun decodeResourceWithOptions(
            ctx: Context, resId: Int, options: BitmapFactory.Options
    ): Bitmap? {
        // The options are passed through unchanged, so the caller controls sampling and
        // bounds-only mode. Only out-of-memory errors are caught.
        return try {
            BitmapFactory.decodeResource(ctx.resources, resId, options)
        } catch (oom: OutOfMemoryError) {
            LogUtils.errorLazy("imguser", {}, oom); null
        }
    }

    /**
     * 为图片覆盖一层半透明的黑色遮罩
     *
     * @param src 原本的图片
     * @return 添加遮罩后的图片
     */
    @JvmStatic
    fun applyDarkMask(src: Bitmap?): Bitmap {
        // Null input throws instead of returning null.
        if (src == null) {
            throw IllegalArgumentException("Given src is null.")
        }

        val filtered = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(filtered)
        // The source is copied first, so the mask darkens a new ARGB_8888 bitmap and src stays
        // unchanged. drawColor then blends darkColor over the copy.
        canvas.drawBitmap(src, 0f, 0f, null)

        val darkColor = -0x71000000
        canvas.drawColor(darkColor)

        return filtered
    }

    /**
     * 重置bitmap的大小
     *
     * @param originalBitmap 输入的Bitmap
     * @param maxWidth       需要的宽度
     * @return
     */
    @JvmStatic
    fun scaleBitmapToFit(originalBitmap: Bitmap?, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (null == originalBitmap) {
            return null
        }
        val oldWidth = originalBitmap.width
        val oldHeight = originalBitmap.height

        // The smaller of the two ratios is used for both axes, so the result fits inside maxWidth
        // by maxHeight with the aspect ratio kept, and a small source gets enlarged. Example:
        // 400x200 into 800x800 gives ratios 2 and 4, so 2, and the result is 800x400. The source
        // is not recycled.
        val scaleWidth = maxWidth.toFloat() / oldWidth.toFloat()
        val scaleHeight = maxHeight.toFloat() / oldHeight.toFloat()
        val finalScale: Float
        if (scaleWidth > scaleHeight) {
            finalScale = scaleHeight
        } else {
            finalScale = scaleWidth
        }

        val matrix = Matrix()

        matrix.postScale(finalScale, finalScale)//长和宽放大缩小的比例finalScale

        return try {
            Bitmap.createBitmap(
                    originalBitmap, 0, 0, oldWidth,
                    oldHeight, matrix, true
            )
        } catch (e: OutOfMemoryError) {
            LogUtils.error(TAG, "resizeBitmap OOM %s", e)
            null
        }

    }

    /**
     * 重置bitmap的大小
     *
     * @param originalBitmap 输入的Bitmap
     * @param scale          需要的比例
     * @return
     */
    @JvmStatic
    fun resizeBitmapByScale(originalBitmap: Bitmap?, scale: Float): Bitmap? {
        if (null == originalBitmap) {
            return null
        }
        val oldWidth = originalBitmap.width
        val oldHeight = originalBitmap.height

        // The same scale applies to both axes: 0.5 turns 1000x600 into 500x300.
        val matrix = Matrix()

        matrix.postScale(scale, scale)//长和宽放大缩小的比例

        return try {
            val newbm = Bitmap.createBitmap(
                    originalBitmap, 0, 0, oldWidth,
                    oldHeight, matrix, true
            )
            // The original is recycled on both success and out of memory, unless createBitmap
            // handed it back as the result, as it does for an immutable bitmap at scale 1.
            if (newbm != originalBitmap) {
                originalBitmap.recycle()
            }

            newbm
        } catch (e: OutOfMemoryError) {
            originalBitmap.recycle()
            LogUtils.error(TAG, "resizeBitmap OOM %s", e)
            null
        }

    }

    /**
     * 读出图片的旋转角度
     *
     * @return 图片的旋转角度
     */
    @JvmStatic
    fun readExifRotation(pathname: String): Int {
        // Same mapping as exifOrientationToDegrees, but it reads the file itself. Mirrored
        // orientations, a missing tag and read errors all give 0.
        var result = 0
        try {
            // 读取图片中相机方向信息
            val ei = ExifInterface(File(pathname).absolutePath)
            val ori = ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (ori) {
                ExifInterface.ORIENTATION_ROTATE_90 -> result = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> result = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> result = 270
            }
        } catch (ex: Exception) {
            Log.e("YYImageUtils", "printStackTrace", ex)
        }

        return result
    }

    /**
     * 从sd卡读取相应的文件进行解码，并且保存。
     *
     * @param originPath 原来的路径
     */
    @JvmStatic
    fun decodeBitmapAndSave(
        originPath: String, saveFlag: Boolean,
        params: DecodeParams, mQuality: Int
    ): Bitmap? {
        // Decodes with rotation correction. When saveFlag is set, it then overwrites the source
        // file with the corrected bitmap at mQuality: PNG when the reported extension equals .png
        // ignoring case, JPEG otherwise. A save failure is logged, and the decoded bitmap,
        // possibly null, is still returned.
        val img = decodeSampledBitmapFile(originPath, params, true)
        if (saveFlag) {
            try {
                val suffix = FileOutput
                    .getFileExtension(originPath)
                // 默认保持为jpg
                var compressFormat = Bitmap.CompressFormat.JPEG
                if (suffix != null && suffix
                        .equals(".png", ignoreCase = true)
                ) {
                    compressFormat = Bitmap.CompressFormat.PNG
                }
                FileOutput.saveBitmapWithQuality(
                    img, originPath, compressFormat,
                    mQuality
                )
            } catch (error: Throwable) {
                LogUtils.error(TAG, "fixPictureOrientation saveBitmap error! ", error)
            }

        }
        return img
    }

    /**
     * 传入文件路径，解析采样后转化为Bitmap
     *
     * @param path   文件路径
     * @param params 解码参数
     * @param reset  解码后是否需要矫正bitmap的旋转
     * @return 成功则把bitmap对象抛出，失败返回null
     */
    @JvmStatic
    fun decodeSampledBitmapFile(
        path: String?, params: DecodeParams, reset: Boolean
    ): Bitmap? {
        // A null or empty path and a missing file both return null before any decode.
        if (path == null || path.length == 0) {
            LogUtils.error(TAG, "DecodeSampledBitmapFile path is empty", null)
            return null
        }

        val bitmapFile = File(path)
        if (!bitmapFile.exists()) {
            LogUtils.error(TAG, "DecodeSampledBitmapFile file not exists", null)
            return null
        }

        val options = BitmapFactory.Options()
        // The preferred config from params is set before the bounds pass and kept for the pixel
        // decode.
        options.inPreferredConfig = params.format().config()

        // 获取原图的长宽
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(bitmapFile.path, options)
        // The sample keeps the decoded area within about twice params.size(); see
        // calculateSampleSizeByArea for the rule.
        options.inSampleSize = calculateSampleSizeByArea(
            options, params.size().width(), params.size()
                .height()
        )

        // 解码采样后的位图
        options.inJustDecodeBounds = false
        var bm: Bitmap? = null
        try {

            bm = BitmapFactory.decodeFile(bitmapFile.path, options)


        } catch (oom: OutOfMemoryError) {
            LogUtils.error(TAG, "Decode file oom.", oom)
            // After out-of-memory, bm stays null and a collection is requested. With reset,
            // correctBitmapRotation then logs and returns that null.
            System.gc()
        }

        if (reset)
            bm = correctBitmapRotation(path, bm)
        return bm
    }

    @JvmStatic
    fun correctBitmapRotation(path: String, bm: Bitmap?): Bitmap? {
        // Builds a matrix from the EXIF orientation: the three rotations and transpose are
        // handled, and any other code keeps the identity matrix, which still goes through
        // createBitmap with filtering off. A null bitmap or unreadable EXIF is logged, and the
        // input is returned as it came in.
        try {
            val orientation = ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            var degree = 0
            val matrix = Matrix()
            //定义旋转矩阵
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90

                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180

                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270

                // Transpose: a vertical flip, then the quarter turn below.
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    matrix.postScale(1f, -1f)
                    degree = 90
                }
            }

            matrix.postRotate(degree.toFloat())
            if (bm == null) {
                throw NullPointerException()
            }

            return Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, false)
        } catch (error: Exception) {
            LogUtils.error(TAG, "RotateBitmap error", error)
        }

        return bm
    }

    @JvmStatic
    fun getPictureDegree(path: String): Int {
        // Like readExifRotation, but it catches every Throwable and logs the path with the degree
        // found on each call.
        var degree = 0
        try {
            val exif =
                ExifInterface(path)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (ex: Throwable) {
            LogUtils.error(TAG, "getPictureDegree error!", ex)
        }

        LogUtils.info(
                "YYImageUtils",
                "getPictureDegree path:$path, degree = $degree"
        )
        return degree
    }

    /**
     * 根据view生成bitmap
     * @param view 待拷贝的view

     * @return bitmap
     */
    @JvmStatic
    fun captureView(view: View): Bitmap {
        // A view with zero width or height makes createBitmap throw, as happens before the view
        // has been laid out.
        val w = view.width
        val h = view.height

        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        val c = Canvas(bmp)

        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色，则生成透明  */

        view.layout(0, 0, w, h)
        // The layout call above, at the view's current size and with origin 0,0, puts its content
        // at the canvas origin before drawing.
        view.draw(c)

        return bmp
    }
}
