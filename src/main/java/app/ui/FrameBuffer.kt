package app.ui

import android.opengl.GLES20

/**
 * An OpenGL framebuffer that renders into an RGBA texture of [width] x [height].
 */
class FrameBuffer private constructor(
    @JvmField val framebufferId: Int,
    @JvmField val textureId: Int,
    @JvmField val width: Int,
    @JvmField val height: Int,
) {

    /** Deletes the framebuffer and its texture. */
    fun release() {
        GLES20.glDeleteFramebuffers(1, intArrayOf(framebufferId), 0)
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }

    companion object {
        /** Creates the texture and a framebuffer drawing into it, on the current GL context. */
        @JvmStatic
        fun create(width: Int, height: Int): FrameBuffer {
            val ids = IntArray(1)
            GLES20.glGenTextures(1, ids, 0)
            val texture = ids[0]
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
            )
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glGenFramebuffers(1, ids, 0)
            val framebuffer = ids[0]
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
            GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0
            )
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            return FrameBuffer(framebuffer, texture, width, height)
        }
    }
}
