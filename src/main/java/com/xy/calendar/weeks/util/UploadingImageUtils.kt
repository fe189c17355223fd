/*
 * Reads how far a photo file is rotated according to its EXIF data, and rotates a bitmap by that
 * many degrees.
 */
package com.xy.calendar.weeks.util

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

object UploadingImageUtils {
    /**
     * The rotation, in degrees, that the picture's EXIF orientation asks for; 0 when it has none.
     */
    fun readPictureDegree(path: String): Int {
        return try {
            // Flipped or transposed orientations fall to 0, as does an unreadable file through the
            // catch.
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }

    fun rotateBitmap(bmp: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        // A 90-degree turn swaps the sides: 400 × 300 becomes 300 × 400.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
    }
}
