/*
 * Glide transformation that rounds corners by a pixel radius fixed at construction; its cache key,
 * equality and hash depend only on that radius.
 */
package com.torteza.baselibrary.utils

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds the bitmap's corners by dp.
 */
class GlideRoundTransform(context: Context, dp: Int) : BitmapTransformation() {
    /**
     * dp times screen density, truncated: 5 dp at density 2.75 gives 13 px.
     */
    private val radius = (context.resources.displayMetrics.density * dp).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Adding the radius to the key keeps results for different radii apart in the disk cache.
        messageDigest.update("$ID$radius".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?) = other is GlideRoundTransform && other.radius == radius

    override fun hashCode() = ID.hashCode() + radius

    companion object {
        private const val ID = "com.torteza.baselibrary.utils.GlideRoundTransform"
    }
}
