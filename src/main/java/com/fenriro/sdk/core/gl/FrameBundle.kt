package com.fenriro.sdk.core.gl

import android.graphics.ImageFormat
import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.ByteBuffer
import render.RenderPass
import render.YuvRenderPass

/**
 * One slot of the camera preview's frame ring: a copy of a camera frame (Y and interleaved UV
 * planes for YUV_420_888, else RGBA), the GL textures it is uploaded to, and the matrices it is
 * drawn with. A 640x480 frame is cropped to its middle 360 rows.
 */
class FrameBundle(
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val pixelFormat: Int,
) {
    @JvmField val cropped: Boolean = width == 640 && height == 480
    @JvmField val textures = IntArray(2)
    @JvmField var dirty = false
    @JvmField var timestamp = 0L
    @JvmField val vertexMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
    @JvmField val textureMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
    @JvmField var yuvRenderPass: YuvRenderPass? = null
    @JvmField var rgbaRenderPass: RenderPass? = null

    private val isYuv = pixelFormat == ImageFormat.YUV_420_888
    @JvmField val yBuffer: ByteBuffer = ByteBuffer.allocateDirect(if (isYuv) width * height else 0)
    @JvmField val uvBuffer: ByteBuffer = ByteBuffer.allocateDirect(if (isYuv) width * height / 2 else 0)
    @JvmField val rgbaBuffer: ByteBuffer = ByteBuffer.allocateDirect(if (isYuv) 0 else width * height * 4)

    /** Frees the textures and render passes (on the GL thread that made them). */
    fun release() {
        if (textures.any { it != 0 }) GLES20.glDeleteTextures(textures.size, textures, 0)
        textures.fill(0)
        yuvRenderPass?.release()
        yuvRenderPass = null
        rgbaRenderPass?.release()
        rgbaRenderPass = null
    }

    companion object {
        /** Copies a camera YUV_420_888 image into a tight Y plane and an interleaved UV plane. */
        @JvmStatic
        fun setCameraYUVBuffer(
            width: Int, height: Int,
            plane0: ByteBuffer, plane1: ByteBuffer, plane2: ByteBuffer,
            pixelStride0: Int, rowStride0: Int,
            pixelStride1: Int, rowStride1: Int,
            pixelStride2: Int, rowStride2: Int,
            yBuffer: ByteBuffer, uvBuffer: ByteBuffer,
        ) {
            yBuffer.clear()
            for (row in 0 until height) {
                for (col in 0 until width) yBuffer.put(plane0.get(row * rowStride0 + col * pixelStride0))
            }
            uvBuffer.clear()
            for (row in 0 until height / 2) {
                for (col in 0 until width / 2) {
                    uvBuffer.put(plane1.get(row * rowStride1 + col * pixelStride1))
                    uvBuffer.put(plane2.get(row * rowStride2 + col * pixelStride2))
                }
            }
            yBuffer.rewind()
            uvBuffer.rewind()
        }

        /** Copies a camera RGBA image whose rows are [rowStride] bytes apart into a tight buffer. */
        @JvmStatic
        fun setCameraRGBABuffer(width: Int, rowStride: Int, height: Int, plane0: ByteBuffer, rgbaBuffer: ByteBuffer) {
            rgbaBuffer.clear()
            val row = ByteArray(width * 4)
            for (y in 0 until height) {
                val source = plane0.duplicate()
                source.position(y * rowStride)
                source.get(row)
                rgbaBuffer.put(row)
            }
            rgbaBuffer.rewind()
        }

        /** The texture matrix turning the frame by [rotation] quarter turns about its centre. */
        @JvmStatic
        fun fillTextureMatrix(rotation: Int, matrix: FloatArray) {
            Matrix.setIdentityM(matrix, 0)
            Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f)
            Matrix.rotateM(matrix, 0, rotation * 90f, 0f, 0f, 1f)
            Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f)
        }
    }
}
