package app.effects.model2

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Size
import gl.GlUtils

/**
 * Draws the bitmap over the frame on the effect's quad. The bitmap is uploaded on the first render.
 */
class BitmapEffectRenderer(private val bitmap: Bitmap, drawSize: Size) : OverlayEffectRenderer(drawSize) {

    private var bitmapTexture = 0

    override fun overlayTexture(time: Float): Int {
        if (bitmapTexture == 0) {
            bitmapTexture = createTexture()
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        }
        return bitmapTexture
    }

    override fun release() {
        super.release()
        if (bitmapTexture != 0) GlUtils.deleteTexture(bitmapTexture)
    }
}
