/*
 * Decodes GIF frames in native code and uploads them into the bound GL texture, caching each
 * decoded frame under its URI and index in the shared memory cache. Construction fails at once on
 * a file that cannot be opened and reads the size and per-frame durations only once. Release frees
 * the native state and removes this URI's cached frames.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import android.opengl.GLES20.GL_RGBA
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.GL_UNSIGNED_BYTE
import android.opengl.GLES20.glTexSubImage2D
import android.util.Size
import androidx.annotation.Keep
import app.effects.model2.GifDecoder
import java.nio.ByteBuffer

internal class FFmpegGifDecoder(
    context: Context,
    private val uri: Uri,
    private val framesCache: MemoryCacheTrimmer
) : GifDecoder {
    private val nativeHandle: Long
    private val format: Format
    override val size: Size
    override val frameDurations: List<Long>

    init {
        val path = FFmpegHelper.getSafPathForRead(context, uri) ?: ""
        val handle = nativeInit(path)
        // A zero handle means the native open failed, and check then throws IllegalStateException.
        check(handle != 0L) { "Broken gif file" }

        this.nativeHandle = handle
        this.format = nativeGetFormat(nativeHandle)
        this.size = Size(format.width, format.height)
        this.frameDurations = format.frameDurationsMs.asList()
    }

    override fun uploadFrame(index: Int) {
        val cacheKey = CacheKey(uri, index)
        val cache = framesCache.cache
        val frame = cache[cacheKey] ?: run {
            val data = nativeGetFrame(nativeHandle, index)
            when {
                // An empty result is not cached, so the next call for the same index asks native
                // code again.
                data.isEmpty() -> null
                else -> ByteBuffer.wrap(data).also { cache.put(cacheKey, it) }
            }
        }

        if (frame == null) return

        // Writes the whole frame at offset 0,0 of mip level 0 of the texture bound to
        // GL_TEXTURE_2D in the current context; because the data is RGBA bytes, a 100x50 frame
        // takes 20000 bytes.
        glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, format.width, format.height, GL_RGBA, GL_UNSIGNED_BYTE, frame)
    }

    override fun release() {
        nativeClear(nativeHandle)

        val cache = framesCache.cache
        cache.snapshot().keys.filter { it.uri == uri }.forEach { cache.remove(it) }
    }

    private external fun nativeInit(path: String): Long

    private external fun nativeClear(handle: Long)

    private external fun nativeGetFormat(handle: Long): Format

    private external fun nativeGetFrame(handle: Long, frameIdx: Int): ByteArray

    @Keep
    data class Format(val width: Int, val height: Int, val frameDurationsMs: LongArray)

    companion object {
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }
}
