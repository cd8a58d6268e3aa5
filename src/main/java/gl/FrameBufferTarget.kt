package gl

import android.opengl.GLES20
import android.opengl.GLES30
import java.nio.IntBuffer

/**
 * A framebuffer of the current GL context that draws into the textures attached to it, one colour
 * attachment each; [scratchBuffer] lists the attachments that draws go to.
 */
class FrameBufferTarget {
    val framebufferId: Int
    val scratchBuffer: IntBuffer = IntBuffer.allocate(MAX_ATTACHMENTS)
    var attachmentCount = 0

    init {
        val ids = IntArray(1)
        GLES20.glGenFramebuffers(1, ids, 0)
        framebufferId = ids[0]
    }

    /** Attaches the texture as the next colour attachment of the bound draw framebuffer. */
    fun attachTexture(textureId: Int) {
        val attachment = GLES20.GL_COLOR_ATTACHMENT0 + attachmentCount++
        GLES20.glFramebufferTexture2D(GLES30.GL_DRAW_FRAMEBUFFER, attachment, GLES20.GL_TEXTURE_2D, textureId, 0)
        scratchBuffer.put(attachment)
        GLES30.glDrawBuffers(attachmentCount, scratchBuffer.array(), 0)
        errorChecker.checkGlError("attachTexture($textureId)")
    }

    fun release() = GLES20.glDeleteFramebuffers(1, intArrayOf(framebufferId), 0)

    companion object {
        private const val MAX_ATTACHMENTS = 4

        /** The pixel format of 1 to 4 channels, by channel count - 1. */
        val readFormats = intArrayOf(GLES30.GL_RED, GLES30.GL_RG, GLES20.GL_RGB, GLES20.GL_RGBA)

        val errorChecker = GlErrorReporter("FrameBufferTarget")
    }
}
