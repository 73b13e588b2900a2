package com.velvono.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import me.jessyan.progressmanager.ProgressManager
import okhttp3.OkHttpClient
import java.io.InputStream

/**
 * The app's Glide setup (kapt generates GlideApp from it). Remote images are fetched with an
 * OkHttp client that carries ProgressManager's interceptor, so listeners added to ProgressManager
 * for an image url see its download progress (the picture viewer's ring).
 */
@GlideModule
class MandiGlideModule : AppGlideModule() {
    override fun isManifestParsingEnabled(): Boolean = false

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val client = ProgressManager.getInstance().with(OkHttpClient.Builder()).build()
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }
}
