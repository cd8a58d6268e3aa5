/*
 * Owns the external GL texture, its SurfaceTexture and the Surface a player draws video into, and
 * builds a GlPipRenderer over that texture. Properties initialize in declaration order, so the
 * texture exists before the SurfaceTexture wraps it, and the Surface is made last.
 */
package app.pip

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log
import android.util.Size
import android.view.Surface

import app.frame.FrameListener
import gl.GlUtils
import app.media7.Releasable
import app.source.GlPipRenderer
import app.util4.SdkLog
import app.utils.LogConfig

class PipGlDrawBundle : Releasable {

    var ready = false

    var size: Size? = null

    var renderer: GlPipRenderer? = null

    /**
     * Set to identity in init and handed to each renderer that updateRenderer() builds.
     */
    val transformMatrix = FloatArray(16)

    val textureId = GlUtils.createExternalTexture()

    val surfaceTexture = SurfaceTexture(textureId)

    val surface = Surface(surfaceTexture)

    init {
        Matrix.setIdentityM(transformMatrix, 0)
        surfaceTexture.setOnFrameAvailableListener(FrameListener(2, this))
        GlUtils.checkGlError("Create GLDrawBundle")
    }

    /**
     * Does nothing unless ready is true and size is set; otherwise each call builds a new renderer
     * from the current size.
     */
    fun updateRenderer() {
        if (ready) {
            size?.let {
                val width = it.width
                val height = it.height
                renderer = GlPipRenderer(textureId, true, transformMatrix, width, height)
            }
        }
    }

    /**
     * Frees in reverse order of creation: the Surface, then its SurfaceTexture, then the texture
     * id.
     */
    override fun release() {
        Log.d("ExoPlayerPiPSource", "Release")
        if (LogConfig.logger != null) {
            SdkLog.log("ExoPlayerPiPSource", "Release")
        }
        surface.release()
        surfaceTexture.release()
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }
}
