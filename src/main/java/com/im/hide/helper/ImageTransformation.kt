/*
 * Turns Glide bitmaps into copies that fit the device's maximum GL texture size, keeping the
 * aspect ratio. transform gets the limit from getMaxTextureSize. On API 21 and up, that method
 * queries the limit once through a temporary EGL pbuffer context and caches it in MmkvPreferences;
 * below 21 it asks GLES10 directly. equals, hashCode and updateDiskCacheKey depend only on a fixed
 * id, so Glide's caches treat every instance as one transformation.
 */
package com.im.hide.helper

import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.GLES10
import android.os.Build
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.MmkvPreferences
import java.security.MessageDigest
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

class ImageTransformation : BitmapTransformation() {
    companion object {
        /**
         * A fixed identity for the disk cache key and hashCode; changing it makes results cached
         * under the old key unreachable.
         */
        private val ID = "com.im.hide.helper.AdaptiveMaxTextureSizeTransform"
        private val idBytes = ID.toByteArray()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val maxTextureSize = getMaxTextureSize()
        val width = toTransform.width
        val height = toTransform.height
        Logger2.debug("AdaptiveMaxTextureSizeTransform", "maxTextureSize = $maxTextureSize")
        Logger2.debug("AdaptiveMaxTextureSizeTransform", "input bitmap: width = $width, height = $height")
        var transformed = toTransform;

        // The test is inclusive, so a side exactly at the limit is also rescaled, to the limit
        // itself; outWidth and outHeight play no part. Example: limit 4096 and a bitmap of
        // 8000x2000. Width is larger, so the result is 4096 by 4096*2000/8000 = 1024.
        if (height >= maxTextureSize || width >= maxTextureSize) {
            if (width > height) {
                transformed = Bitmap.createScaledBitmap(
                    toTransform,
                    maxTextureSize,
                    maxTextureSize * height / width,
                    false
                )
            } else {
                // Covers a height greater than or equal to the width: with limit 4096, a 5000x5000
                // bitmap becomes 4096x4096. Multiplying before dividing means the integer result
                // truncates only once.
                transformed = Bitmap.createScaledBitmap(
                    toTransform,
                    maxTextureSize * width / height,
                    maxTextureSize,
                    false
                )
            }
            // The source stays Glide's: Glide returns it to its pool once a new bitmap is handed back
        }
        return transformed
    }

    override fun equals(other: Any?): Boolean {
        return other is ImageTransformation
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }

    private fun getMaxTextureSize(): Int {
        // The -1 default means no limit has been stored yet, so the EGL query runs only on the
        // first call.
        return if (Build.VERSION.SDK_INT >= 21)
        {
            var maxSize = MmkvPreferences.getInstance().getInt(
                "GL_MAX_TEXTURE_SIZE",
                -1
            )
            if (maxSize == -1) {
                // Query the limit once through a temporary pbuffer context and cache it
                val egl: EGL10 = EGLContext.getEGL() as EGL10
                val display: EGLDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
                val version = IntArray(2)
                egl.eglInitialize(display, version)
                val totalConfigurations = IntArray(1)
                // Asks for an RGB config at the main buffer level that supports pbuffer surfaces,
                // and takes only the first match.
                val configurationsSpec = intArrayOf(
                    EGL10.EGL_COLOR_BUFFER_TYPE,
                    EGL10.EGL_RGB_BUFFER,
                    EGL10.EGL_LEVEL,
                    0,
                    EGL10.EGL_SURFACE_TYPE,
                    EGL10.EGL_PBUFFER_BIT,
                    EGL10.EGL_NONE
                )
                val configurations = arrayOfNulls<EGLConfig>(1)
                egl.eglChooseConfig(
                    display,
                    configurationsSpec,
                    configurations,
                    1,
                    totalConfigurations
                )
                val configSpec = configurations[0]
                // A small 64x64 pbuffer is enough, because the context only has to be current to
                // read GL state; nothing is drawn.
                val surfaceAttribs = intArrayOf(
                    EGL10.EGL_WIDTH,
                    64,
                    EGL10.EGL_HEIGHT,
                    64,
                    EGL10.EGL_NONE
                )
                val surface: EGLSurface = egl.eglCreatePbufferSurface(display, configSpec, surfaceAttribs)
                val contextAttribs = intArrayOf(
                    EGL14.EGL_CONTEXT_CLIENT_VERSION,
                    1,
                    EGL10.EGL_NONE
                )
                val context: EGLContext = egl.eglCreateContext(
                    display,
                    configSpec,
                    EGL10.EGL_NO_CONTEXT,
                    contextAttribs
                )
                // glGetIntegerv reads from the current context, so this context is made current
                // before the query and released after it.
                egl.eglMakeCurrent(display, surface, surface, context)
                val textureSize = IntArray(1)
                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, textureSize, 0)
                maxSize = textureSize[0]
                // The context is unbound before the surface and context are destroyed and the
                // display is terminated; the cached value then lets later calls skip EGL entirely.
                egl.eglMakeCurrent(
                    display,
                    EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT
                )
                egl.eglDestroySurface(display, surface)
                egl.eglDestroyContext(display, context)
                egl.eglTerminate(display)
                MmkvPreferences.getInstance().putInt(
                    "GL_MAX_TEXTURE_SIZE",
                    maxSize
                )
            }
            maxSize
        } else {
            // Below API 21 nothing is cached and no context is set up here, so each call relies on
            // whatever GL context is current on the calling thread.
            val textureSize = IntArray(1)
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, textureSize, 0)
            textureSize[0]
        }
    }
}
