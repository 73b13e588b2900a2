package com.velvono.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.request.RequestOptions
import com.velvono.MandiApp
import com.velvono.chat.FileSizeCalculator
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

/**
 * Every image of the lists goes through Loader: Glide with the app's default options
 * (MandiGlideExtension.defaults), plus the caller's options when given.
 */
class ImageLoader {
    companion object Loader {
        /**
         * Folder of the WebView's http cache inside the app cache directory.
         */
        private const val BROWSER_CACHE_DIR = "WebView"

        @JvmOverloads
        fun load(url: String?, view: ImageView, options: RequestOptions? = null) {
            var request = Glide.with(view)
                .load(toUrl(url))
                .apply(MandiGlideExtension.defaults(RequestOptions()))
            if (options != null) {
                request = request.apply(options)
            }
            request.into(view)
        }

        /**
         * A user's portrait: the image cropped to a circle.
         */
        fun loadPortrait(url: String?, view: ImageView) {
            load(url, view, RequestOptions.circleCropTransform())
        }

        /**
         * A protocol-relative url ("//host/a.jpg", as feeds give them) gets "http:"; anything else,
         * a local file path included, is used as it is.
         */
        fun toUrl(url: String?): String? =
            if (url != null && url.startsWith("//")) "http:$url" else url

        /**
         * Centre-cropped; a width and height above 0 also resize the image to that size.
         */
        fun createOptions(width: Int, height: Int): RequestOptions {
            val options = RequestOptions().centerCrop()
            return if (width > 0 && height > 0) options.override(width, height) else options
        }

        /**
         * Glide's disk cache folder (its default place inside the app cache directory).
         */
        fun cachePath(): String =
            File(MandiApp.appContext.cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR).path

        private fun browserCachePath(): String =
            File(MandiApp.appContext.cacheDir, BROWSER_CACHE_DIR).path

        fun getPictureCacheSize(): String = sizeText(cachePath())

        fun getBrowserCacheSize(): String = sizeText(browserCachePath())

        /**
         * Size in megabytes, e.g. "1.5M"; a folder that does not exist counts as 0.
         */
        private fun sizeText(path: String): String {
            val size = if (File(path).exists()) {
                FileSizeCalculator.instance.getSize(path, FileSizeCalculator.instance.getUnitMb())
            } else {
                0.0
            }
            return "${size}M"
        }

        /**
         * Empties Glide's memory cache at once, then its disk cache and the browser cache in the
         * background; done runs on the main thread when both are gone.
         */
        fun clearCache(context: Context?, done: () -> Unit) {
            val appContext = (context ?: MandiApp.appContext).applicationContext
            Glide.get(appContext).clearMemory()
            doAsync {
                Glide.get(appContext).clearDiskCache()
                File(browserCachePath()).deleteRecursively()
                uiThread { done() }
            }
        }
    }
}
