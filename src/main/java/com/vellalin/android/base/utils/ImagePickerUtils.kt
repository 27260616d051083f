/*
 * Copies a picked image into a cache subdirectory, downsamples it near a requested size, rotates
 * it upright from its EXIF orientation and rewrites it in place compressed. The Uri overload first
 * copies the stream to a file named after the content's display name; both overloads then run
 * bounds-only decode, power-of-two sampling, full decode, rotation, delete and re-save.
 * newCacheImageFile, uriForFile and clearCache work on the same directory. The compress functions
 * block on disk I/O and are marked for worker threads.
 */
package com.vellalin.android.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

object ImagePickerUtils {

    private const val LIB_IMAGE_PICKER_DIR = "image_picker"
    private const val DEFAULT_MAX_WIDTH = 400
    private const val DEFAULT_MAX_HEIGHT = 400
    private const val DEFAULT_QUALITY = 70

    /**
     * Ends with a separator so a file name can be appended directly.
     */
    private fun cachePath(context: Context): String =
        context.cacheDir.path + File.separator + LIB_IMAGE_PICKER_DIR + File.separator

    @WorkerThread
    fun compressAndCopyToCache(
        context: Context,
        uri: Uri,
        width: Int = DEFAULT_MAX_WIDTH,
        height: Int = DEFAULT_MAX_HEIGHT,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = DEFAULT_QUALITY
    ): String =
        context.contentResolver.openInputStream(uri)!!.use { inputStream ->
            val filename = fileNameByUri(context, uri)
            val cacheDir = File(cachePath(context))
            // Taking only the last path segment strips directory parts from the display name.
            val file = File(cacheDir, File(filename).name)
            // Rejects names that still resolve outside the cache directory, e.g. "..", by throwing
            // IllegalArgumentException.
            require(file.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
                "Invalid file name: $filename"
            }
            if (!file.parentFile!!.exists()) {
                file.parentFile!!.mkdirs()
            }
            // Raw bytes land on disk first because BitmapFactory and ExifInterface below read from
            // a file path.
            FileOutputStream(file).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
            val bitmap = decodeSampledBitmapFromFile(file, width, height)
            // Orientation is read from the copy before overWrite deletes and replaces it.
            overWrite(file, determineImageRotation(file, bitmap), format, quality)
                .absolutePath
        }

    @WorkerThread
    fun compressAndCopyToCache(
        imageFile: File,
        width: Int = DEFAULT_MAX_WIDTH,
        height: Int = DEFAULT_MAX_HEIGHT,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = DEFAULT_QUALITY
    ): String {
        // Unlike the Uri overload, this rewrites the caller's own file with no copy.
        val bitmap = decodeSampledBitmapFromFile(imageFile, width, height)
        return overWrite(imageFile, determineImageRotation(imageFile, bitmap), format, quality)
            .absolutePath
    }

    private fun decodeSampledBitmapFromFile(
        imageFile: File, reqWidth: Int, reqHeight: Int
    ): Bitmap {
        // First decode with inJustDecodeBounds=true to check dimensions
        return BitmapFactory.Options().run {
            // Bounds-only decode fills outWidth and outHeight without allocating pixels; its null
            // return is ignored.
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(imageFile.absolutePath, this)

            // Calculate inSampleSize
            inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

            Log.d("IMAGE_UTILS", "Image Sample Size: $inSampleSize")

            // Decode bitmap with inSampleSize set
            inJustDecodeBounds = false

            // Same Options object, now carrying inSampleSize, so this decode returns the
            // downsampled bitmap.
            BitmapFactory.decodeFile(imageFile.absolutePath, this)
        }
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int
    ): Int {
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        // Images already within the requested size keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                // Example: 3000 wide, 4000 high, request 400x400; halves are 1500 and 2000, loop
                // gives 2, then 4, stops at 375<400, so the decode is 750x1000, never below the
                // request.
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    private fun determineImageRotation(imageFile: File, bitmap: Bitmap): Bitmap {
        // A missing tag yields ORIENTATION_UNDEFINED, leaving the identity matrix.
        val exif = ExifInterface(imageFile.absolutePath)
        val orientation =
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

        val matrix = Matrix()
        // Only pure rotations are handled; mirrored or transposed orientations fall through
        // unrotated.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
        }
        // For 90 or 270 degrees the output width and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun overWrite(
        imageFile: File, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int
    ): File {
        // saveBitmap recreates the file, so the old bytes are fully replaced.
        imageFile.delete()
        saveBitmap(bitmap, imageFile, format, quality)
        return imageFile
    }

    private fun saveBitmap(
        bitmap: Bitmap,
        destination: File,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 100
    ) {
        destination.parentFile?.mkdirs()
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(destination.absolutePath)
            // Lossless formats such as PNG ignore quality.
            bitmap.compress(format, quality, out)
        } finally {
            // Runs even if compress throws; out stays null if opening the stream failed.
            out?.flush()
            out?.close()
        }
    }

    private fun fileNameByUri(context: Context, uri: Uri): String {
        var result: String? = null
        // A null cursor leaves result null, so the fallback below is returned.
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            result = cursor.getString(nameIndex)
            cursor.close()
        }
        return result ?: ""
    }

    fun newCacheImageFile(context: Context): File =
        "${System.currentTimeMillis()}.jpg".let { filename ->
            val file = File(cachePath(context))
            if (!file.exists()) {
                file.mkdirs()
            }
            File(file, filename)
        }

    /**
     * Uses the package name as authority; getUriForFile throws IllegalArgumentException unless a
     * FileProvider with that authority covers this path.
     */
    fun uriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName, file)

    fun clearCache(context: Context) {
        // Deletes only direct children; a non-empty subdirectory would fail to delete silently.
        File(cachePath(context)).takeIf { it.exists() && it.isDirectory }
            ?.listFiles()
            ?.forEach { it.delete() }
    }
}
