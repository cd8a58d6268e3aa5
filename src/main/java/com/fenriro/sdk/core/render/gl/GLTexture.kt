package com.fenriro.sdk.core.render.gl

import android.opengl.GLES20
import android.opengl.GLES30
import textimage.TextImage

/**
 * A 2D texture of the current GL context, linear and clamped to edge; 1 channel is a red-only
 * mask, 4 channels RGBA.
 */
class GLTexture : AutoCloseable {
    val textureId: Int
    private var channels = 4
    private var width = 0
    private var height = 0

    init {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
        bind()
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        unbind()
    }

    fun bind() = GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

    /** Allocates width x height pixels of the bound texture, left undefined. */
    fun setStorage(width: Int, height: Int, channels: Int) {
        this.width = width
        this.height = height
        this.channels = channels
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat(), width, height, 0, format(),
            GLES20.GL_UNSIGNED_BYTE, null)
    }

    /** Uploads the image's rows into the bound texture, at the size that setStorage gave. */
    fun setImageData(image: TextImage) {
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, image.alignment)
        GLES20.glPixelStorei(GLES30.GL_UNPACK_ROW_LENGTH, image.stride)
        image.buffer.position(0)
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format(),
            GLES20.GL_UNSIGNED_BYTE, image.buffer)
        GLES20.glPixelStorei(GLES30.GL_UNPACK_ROW_LENGTH, 0)
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4)
    }

    private fun internalFormat() = if (channels == 1) GLES30.GL_R8 else GLES20.GL_RGBA

    private fun format() = if (channels == 1) GLES30.GL_RED else GLES20.GL_RGBA

    override fun close() = GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)

    companion object {
        fun unbind() = GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }
}
