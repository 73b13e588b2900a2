package com.velvono.glide

import android.graphics.Bitmap
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.annotation.GlideExtension
import com.bumptech.glide.annotation.GlideOption
import com.bumptech.glide.annotation.GlideType
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velvono.magnet.link.R

/**
 * The app's additions to GlideApp: bitmapBuilder() (a request that decodes to a Bitmap) and the
 * option defaults() every app image uses.
 */
@GlideExtension
object MandiGlideExtension {
    @JvmStatic
    @GlideType(Bitmap::class)
    fun bitmapBuilder(builder: RequestBuilder<Bitmap>): RequestBuilder<Bitmap> =
        builder.apply(RequestOptions.decodeTypeOf(Bitmap::class.java))

    /**
     * The error drawable for a failed load, and the source kept in the disk cache as well, so a
     * picture opened again (e.g. full size after its thumbnail) is not downloaded twice.
     */
    @JvmStatic
    @GlideOption
    fun defaults(options: RequestOptions): RequestOptions =
        options.error(R.drawable.ic_error).diskCacheStrategy(DiskCacheStrategy.ALL)
}
