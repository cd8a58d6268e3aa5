package com.fenriro.sdk.core.lut

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLES30
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.cbrt
import kotlin.math.roundToInt

/**
 * Colour lookup tables stored as images: a cube of side N laid out as N tiles of N × N texels,
 * red along each tile's x, green along its y, and blue counting the tiles row by row (512 × 512
 * for N = 64, or a 256 × 16 strip for N = 16).
 */
object LutUtils {

    /**
     * The cube side of a width × height LUT image, or 0 when the image holds no whole cube.
     */
    @JvmStatic
    fun a(width: Int, height: Int): Int {
        val side = cbrt(width.toDouble() * height).roundToInt()
        val whole = side > 1 && side * side * side == width * height && width % side == 0 && height % side == 0
        return if (whole) side else 0
    }

    /**
     * The bitmap's RGBA pixels in a direct buffer.
     */
    @JvmStatic
    fun b(bitmap: Bitmap): ByteBuffer {
        val rgba = if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, false)
        val buffer = ByteBuffer.allocateDirect(rgba.byteCount).order(ByteOrder.nativeOrder())
        rgba.copyPixelsToBuffer(buffer)
        buffer.rewind()
        return buffer
    }

    /**
     * Rearranges the image's texels (RGBA, row by row) into a 3D texture of the cube and returns
     * its id; the texture filters linearly and clamps at the edges.
     */
    @JvmStatic
    fun loadLUTTexture(buffer: ByteBuffer, width: Int, height: Int): Int {
        val side = a(width, height)
        val columns = width / side
        val cube = ByteBuffer.allocateDirect(side * side * side * 4).order(ByteOrder.nativeOrder())
        for (blue in 0 until side) {
            for (green in 0 until side) {
                for (red in 0 until side) {
                    val x = (blue % columns) * side + red
                    val y = (blue / columns) * side + green
                    val at = (y * width + x) * 4
                    for (channel in 0 until 4) cube.put(buffer.get(at + channel))
                }
            }
        }
        cube.rewind()
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, textures[0])
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES30.GL_TEXTURE_WRAP_R, GLES20.GL_CLAMP_TO_EDGE)
        GLES30.glTexImage3D(GLES30.GL_TEXTURE_3D, 0, GLES30.GL_RGBA8, side, side, side, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, cube)
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, 0)
        return textures[0]
    }
}
