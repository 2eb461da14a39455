/*
 * Rewrites Glide network URLs to ask the server for a resized image, then fetches it over OkHttp.
 * buildLoadData reads the resize_width and resize_height memory options and picks a target size.
 * When that size is positive, it appends a size suffix through buildResizedUrl; otherwise it falls
 * back to the plain OkHttpUrlLoader path. The suffix pattern comes from MmkvPreferences and
 * defaults to the constant. Factory supplies a lazily created shared OkHttpClient when none is
 * given.
 */
package com.dorvarex.callme.framework.glide

import android.net.Uri
import android.util.Log

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.dorvarex.callme.framework.util.MmkvPreferences

import java.io.InputStream
import java.util.Locale

import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * GlideUrl拦截重定向，根据resizeWidth和resizeHeight动态发送resize请求
 */
class ResizingUrlLoader(private val client: Call.Factory): OkHttpUrlLoader(client) {

    companion object {
        private const val RESIZE_IMAGE_URL_SUFFIX_DEFAULT = "imageView2/2/w/%d/h/%d/format/webp"
    }

    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        Log.i("MyOkHttpUrlLoader", "buildLoadData:$model")
        // Option.memory keys match by name, so callers must set options under these exact keys; -1
        // means unset.
        val resizeWidth = options.get(Option.memory("resize_width", -1))!!
        val resizeHeight = options.get(Option.memory("resize_height", -1))!!
        Log.i("MyOkHttpUrlLoader", "resizeWidth:$resizeWidth,resizeHeight:$resizeHeight")
        val modelUrl = model.toStringUrl()
        // Both 0 means use Glide's target size, e.g. 0x0 with a 300x200 target gives 300x200; both
        // positive are used as given; any other mix, such as -1 or a single 0, skips resizing.
        val resizeSize: Array<Int>? = when {
            (resizeWidth == 0 && resizeHeight == 0) -> arrayOf(width, height)
            resizeWidth > 0 && resizeHeight > 0 -> arrayOf(resizeWidth, resizeHeight)
            else -> null
        }
        // Also catches Glide target sizes that are not positive.
        if(resizeSize == null || resizeSize[0] <= 0 || resizeSize[1] <= 0) {
            return super.buildLoadData(model, width, height, options)
        } else {
            val newUrl = buildResizedUrl(modelUrl, resizeSize[0], resizeSize[1])
            val newModelUrl = GlideUrl(newUrl)
            Log.i("MyOkHttpUrlLoader", "newUrl:$newUrl")
            // The resized URL is also the cache key, so each size is cached separately.
            return ModelLoader.LoadData(newModelUrl, OkHttpStreamFetcher(client, newModelUrl))
        }

    }


    private fun buildResizedUrl(url: String?, width: Int, height: Int): String? {
        if(url == null) {
            return null
        }
        if((width == 0) || (height == 0)) {
            return url
        }
        if(isAutoZoomDisabled(url)) {
            return url
        }
        if(url.contains(".mp4")) {
            return url
        }
        if(!url.startsWith("http")) {
            return url
        }

        return if(url.contains("?")) {
            url + String.format(Locale.ENGLISH, "@" + getResizeSuffix(), width, height)
        } else {
            url + String.format(Locale.ENGLISH, "?" + getResizeSuffix(), width, height)
        }

    }

    /**
     * Only an explicit autoZoom=0 query parameter disables resizing; a missing parameter or a
     * parse failure leaves it enabled.
     */
    private fun isAutoZoomDisabled(url: String): Boolean{
        try {
            val uri = Uri.parse(url)
            val param = uri.getQueryParameter("autoZoom")
            if(param != null) {
                return param == "0"
            }
        } catch (t: Throwable) {

        }
        return false
    }

    private fun getResizeSuffix() = MmkvPreferences.instance.getString("resize_image_url_suffix",
        RESIZE_IMAGE_URL_SUFFIX_DEFAULT)


    /**
     * The default client is created once and shared by all factories through double-checked
     * locking on the volatile field.
     */
    class Factory(private val client: Call.Factory? = getOrCreateClient()): ModelLoaderFactory<GlideUrl, InputStream> {

        companion object {
            @Volatile
            private var defaultClient: Call.Factory? = null

            private fun getOrCreateClient(): Call.Factory? {
                if(defaultClient == null) {
                    synchronized(Factory::class.java) {
                        if(defaultClient == null) {
                            defaultClient = OkHttpClient()
                        }
                    }
                }
                return defaultClient
            }
        }

        @Override
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
            return ResizingUrlLoader(client!!)
        }

        override fun teardown() {}
    }

}
