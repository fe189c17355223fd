/*
 * Works as a Glide transformation: transform centre-crops to the requested size, then paints the
 * crop through a clamped bitmap shader into a pooled bitmap of the same size, clipped by a
 * rounded-rectangle path. The four corner flags feed both the radii and key(). key() drives the
 * disk cache key, equals and hashCode, so instances with equal radius and flags count as one
 * transformation to Glide's caches.
 */
package com.xy.calendar.weeks.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Centre-crops the picture and rounds its corners by radiusPx, except the corners named in
 * setExceptCorner.
 */
class LightCornerTransform(context: Context, private val radiusPx: Float) : BitmapTransformation() {
    /**
     * True means that corner stays square; all four start false, so every corner is rounded until
     * setExceptCorner says otherwise.
     */
    private var exceptLeftTop = false
    private var exceptRightTop = false
    private var exceptLeftBottom = false
    private var exceptRightBottom = false

    fun setExceptCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        exceptLeftTop = leftTop
        exceptRightTop = rightTop
        exceptLeftBottom = leftBottom
        exceptRightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        fun r(except: Boolean) = if (except) 0f else radiusPx
        // Path radii go in x,y pairs clockwise from top-left: top-left, top-right, bottom-right,
        // bottom-left. With radiusPx 12 and setExceptCorner(false, false, true, true) they are
        // 12,12,12,12,0,0,0,0, giving a rounded top and a square bottom.
        val radii = floatArrayOf(
            r(exceptLeftTop), r(exceptLeftTop), r(exceptRightTop), r(exceptRightTop),
            r(exceptRightBottom), r(exceptRightBottom), r(exceptLeftBottom), r(exceptLeftBottom)
        )
        val path = Path()
        path.addRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radii, Path.Direction.CW)
        Canvas(result).drawPath(path, paint)
        return result
    }

    private fun key() = "LightCornerTransform($radiusPx,$exceptLeftTop,$exceptRightTop,$exceptLeftBottom,$exceptRightBottom)"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray())
    }

    override fun equals(other: Any?) = other is LightCornerTransform && other.key() == key()

    override fun hashCode() = key().hashCode()
}
