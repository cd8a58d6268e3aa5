package app.view

import android.media.MediaCodecInfo
import android.opengl.GLES20
import android.os.SystemClock
import android.view.View
import app.effects.media.ActionPerIntervalHandlerImpl
import com.fenriro.sdk.ve.media.DecodeParams
import java.nio.ByteBuffer

/** Runs [action] on a click of this view, at most once per half second however fast it is tapped. */
fun View.onSingleClick(action: () -> Unit) {
    val handler = ActionPerIntervalHandlerImpl()
    setOnClickListener {
        if (handler.canPerformAction()) {
            handler.lastActionTime = SystemClock.elapsedRealtime()
            action()
        }
    }
}

/** Click helpers for list items and the export's YUV frame textures. */
object ViewUtils {

    /** Hands each click of [view] to [listener] with the clicked view. */
    @JvmStatic
    fun setOnClick(view: View, listener: (View) -> Any?) {
        view.setOnClickListener { listener(it) }
    }

    /** Hands each click of [view] to [listener] with the clicked view. */
    @JvmStatic
    fun setClickListener(view: View, listener: (View) -> Any?) {
        view.setOnClickListener { listener(it) }
    }

    /** Runs [action] on each click of [view]. */
    @JvmStatic
    fun setOnClickListener(view: View, action: () -> Unit) {
        view.setOnClickListener { action() }
    }

    /**
     * Gives the frame's planes their storage: the luma plane, then either one interleaved chroma
     * plane (semi-planar) or the two chroma planes, each at half size.
     */
    @JvmStatic
    fun createYuvTextures(params: DecodeParams, textures: IntArray) {
        forEachPlane(params, textures) { texture, format, width, height, _ ->
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, null)
        }
    }

    /** Uploads a decoded frame's planes from [data] into the textures made by [createYuvTextures]. */
    @JvmStatic
    fun uploadYuvData(params: DecodeParams, textures: IntArray, data: ByteBuffer) {
        forEachPlane(params, textures) { texture, format, width, height, offset ->
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
            val plane = data.duplicate()
            plane.position(offset)
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format, GLES20.GL_UNSIGNED_BYTE, plane)
        }
    }

    private inline fun forEachPlane(
        params: DecodeParams,
        textures: IntArray,
        block: (texture: Int, format: Int, width: Int, height: Int, offset: Int) -> Unit,
    ) {
        val width = if (params.bufferWidth > 0) params.bufferWidth else params.width
        val height = if (params.bufferHeight > 0) params.bufferHeight else params.height
        val lumaSize = width * height
        block(textures[0], GLES20.GL_LUMINANCE, width, height, 0)
        if (params.colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            block(textures[1], GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, lumaSize)
        } else {
            block(textures[1], GLES20.GL_LUMINANCE, width / 2, height / 2, lumaSize)
            block(textures[2], GLES20.GL_LUMINANCE, width / 2, height / 2, lumaSize + lumaSize / 4)
        }
    }
}
