/*
 * Configures the app-wide Glide instance. Requests decode as RGB_565 by default, and the memory
 * cache uses Glide's recommended size. Network loads of GlideUrl go through ResizingUrlLoader,
 * which uses the client from HttpClientProvider. The OkHttp integration modules are excluded so
 * their own GlideUrl loader registration does not apply alongside this one.
 */
package com.dorvarex.callme.framework.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.Excludes
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.dorvarex.callme.framework.http.HttpClientProvider

import java.io.InputStream

@GlideModule
@Excludes(OkHttpLibraryGlideModule::class, OkHttpGlideModule::class)
class MyGlideModule: AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        /**
         * 无透明度&低内存消耗
         */
        val options = RequestOptions().format(DecodeFormat.PREFER_RGB_565)
        val calculator = MemorySizeCalculator.Builder(context).build()
        //得到推荐的内存缓存大小
        val memoryCacheSize = calculator.memoryCacheSize
        builder.setMemoryCache(LruResourceCache(memoryCacheSize.toLong())) //设置内存缓存

        // Every request starts from these defaults unless it overrides the format itself.
        builder.setDefaultRequestOptions(options)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)

        // replace drops any loaders already registered for GlideUrl to InputStream, so
        // ResizingUrlLoader is the only one used for that pair.
        registry.replace(GlideUrl::class.java, InputStream::class.java,
            ResizingUrlLoader.Factory(HttpClientProvider.getClient())
        )
    }

}
