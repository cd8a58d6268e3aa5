package gl

import android.opengl.GLES20

/**
 * An RGBA texture with a framebuffer that draws into it, for offscreen render passes.
 */
class TextureBuffer private constructor(
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val textureId: Int,
    @JvmField val frameBufferId: Int,
    private val depthBufferId: Int,
) {

    fun release() {
        GLES20.glDeleteFramebuffers(1, intArrayOf(frameBufferId), 0)
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        if (depthBufferId != 0) GLES20.glDeleteRenderbuffers(1, intArrayOf(depthBufferId), 0)
    }

    companion object {
        /**
         * withDepth also attaches a 16-bit depth buffer. The default framebuffer is bound again at
         * the end.
         */
        @JvmStatic
        fun create(width: Int, height: Int, withDepth: Boolean): TextureBuffer {
            val ids = IntArray(3)
            GLES20.glGenTextures(1, ids, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0])
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glGenFramebuffers(1, ids, 1)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[1])
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, ids[0], 0)
            if (withDepth) {
                GLES20.glGenRenderbuffers(1, ids, 2)
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, ids[2])
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height)
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, ids[2])
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            GlUtils.checkGlError("TextureBuffer.create")
            return TextureBuffer(width, height, ids[0], ids[1], ids[2])
        }
    }
}
