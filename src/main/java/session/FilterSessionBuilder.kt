package session

import android.graphics.Bitmap
import android.opengl.GLES20
import android.os.Handler
import egl.EglCore
import gl.TextureBuffer
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Builds the render thread's snapshot writer: it reads a drawn texture back and saves it as a PNG
 * at [path] (the app's cache when none), then tells [mainHandler] the file (message 13).
 */
class FilterSessionBuilder(
    private val eglCore: EglCore,
    private val imageSink: ImageSink,
    private val mainHandler: Handler,
    private val path: String?,
) {
    fun build(): SnapshotWriter = SnapshotWriter(mainHandler, path)

    class SnapshotWriter(private val mainHandler: Handler, private val path: String?) {
        /** Reads [texture]'s framebuffer (bound to GL on this thread) and saves it. */
        fun write(texture: TextureBuffer) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, texture.frameBufferId)
            val pixels = ByteBuffer.allocateDirect(texture.width * texture.height * 4).order(ByteOrder.nativeOrder())
            GLES20.glReadPixels(0, 0, texture.width, texture.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels)
            val bitmap = Bitmap.createBitmap(texture.width, texture.height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(pixels)
            val file = File(path ?: File.createTempFile("snapshot", ".png").absolutePath)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            mainHandler.sendMessage(mainHandler.obtainMessage(13, file))
        }
    }
}
