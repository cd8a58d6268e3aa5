package com.fenriro.sdk.ve.media

import android.graphics.RectF
import android.util.Size
import app.parcel.CenterInside
import app.parcel.EmptyParams
import app.parcel.VideoDrawParams
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parcel.FillScaleType

@RunWith(RobolectricTestRunner::class)
class MediaMatricesTest {

    private val fullCrop = RectF(0f, 0f, 1f, 1f)
    private val size = Size(1920, 1080)

    @Test
    fun rotatedVideoIsFilledByScalingYUpAndFittedByScalingXDown() {
        val fill = FloatArray(16)
        MediaMatrices.computeFitMatrix(VideoDrawParams(FillScaleType, fullCrop), 90, size, 1.0, fill)
        assertEquals(1f, fill[0], 1e-4f)
        assertEquals(1920f / 1080f, fill[5], 1e-4f)

        val fit = FloatArray(16)
        MediaMatrices.computeFitMatrix(VideoDrawParams(CenterInside(EmptyParams), fullCrop), 90, size, 1.0, fit)
        assertEquals(0.5625f, fit[0], 1e-4f)
        assertEquals(1f, fit[5], 1e-4f)
    }

    @Test
    fun rotationTurnsAboutTheFrameCentre() {
        val matrix = FloatArray(16).also { android.opengl.Matrix.setIdentityM(it, 0) }
        MediaMatrices.applyRotation(90, matrix)

        val centre = FloatArray(4)
        android.opengl.Matrix.multiplyMV(centre, 0, matrix, 0, floatArrayOf(0.5f, 0.5f, 0f, 1f), 0)
        assertArrayEquals(floatArrayOf(0.5f, 0.5f, 0f, 1f), centre, 1e-5f)

        val corner = FloatArray(4)
        android.opengl.Matrix.multiplyMV(corner, 0, matrix, 0, floatArrayOf(1f, 0.5f, 0f, 1f), 0)
        assertArrayEquals(floatArrayOf(0.5f, 0f, 0f, 1f), corner, 1e-5f)
    }
}
