package app.effects.model2

import android.opengl.GLES20
import android.util.Size
import gl.GlUtils

/**
 * Draws the GIF's frames over the video frame on the effect's quad: the frame shown at a time (in
 * seconds) follows the GIF's frame durations, looping. A frame is uploaded only when it changes.
 */
class GifEffectRenderer(private val decoder: GifDecoder, drawSize: Size) : OverlayEffectRenderer(drawSize) {

    private val loopMs = decoder.frameDurations.sum()
    private var texture = 0
    private var frame = -1

    override fun overlayTexture(time: Float): Int {
        if (texture == 0) {
            texture = createTexture()
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, decoder.size.width, decoder.size.height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
            )
        }
        val index = frameAt((time * 1000).toLong())
        if (index != frame) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
            decoder.uploadFrame(index)
            frame = index
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return texture
    }

    /** The index of the frame showing [timeMs] into the loop. */
    private fun frameAt(timeMs: Long): Int {
        if (loopMs <= 0) return 0
        var left = Math.floorMod(timeMs, loopMs)
        decoder.frameDurations.forEachIndexed { index, duration ->
            if (left < duration) return index
            left -= duration
        }
        return decoder.frameDurations.lastIndex
    }

    override fun release() {
        super.release()
        if (texture != 0) GlUtils.deleteTexture(texture)
        decoder.release()
    }
}
