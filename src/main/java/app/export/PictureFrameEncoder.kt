/*
 * Turns one still picture into a range of video frames. The constructor loads the picture into a
 * GL texture, and encode steps through the range's output length at 30 frames per second, letting
 * the base class render each time. drawFrame hands that texture to the effect drawer. The texture
 * is deleted when encode ends, so an instance encodes once.
 */
package app.export

import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import android.util.Log

import app.media5.BitmapLetterbox
import app.encoding.EncodingSettings
import gl.GlUtils
import geometry.Viewport
import app.util4.SdkLog
import app.sellafen.EffectDrawer
import app.media6.Slide
import app.time.TimeFormat
import app.track.Dimensions
import app.utils.LogConfig
import encoder.FrameListener
import export.ExportParams

import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Must be constructed on a thread with a current GL context, since init creates and fills a
 * texture.
 */
class PictureFrameEncoder @Throws(IOException::class) constructor(
        params: ExportParams,
        idx: Int,
        previousRangesDuration: Long,
        val currentRangeDuration: Long,
        effectDrawer: EffectDrawer,
        encodingSettings: EncodingSettings,
        frames: LongArray,
        frameWeights: FloatArray,
        slide: Slide,
        letterbox: BitmapLetterbox
) : BaseExportWork(params, idx, previousRangesDuration, effectDrawer, encodingSettings, frames, frameWeights) {

    override fun onStop() {
        Log.d("ExportTask", "Stop exporting picture")
        if (LogConfig.instance != null) {
            SdkLog.log("ExportTask", "Stop exporting picture")
        }
    }

    val textureId: Int
    val transformMatrix = FloatArray(16)

    override fun encode(frameListener: FrameListener) {
        val t = SystemClock.elapsedRealtimeNanos()
        // 30 frames per second
        val frameDuration = TimeUnit.SECONDS.toNanos(1) / 30
        // Integer division drops a trailing partial frame: a 2000000000 ns range gives 60 frames
        // of 33333333 ns each, and a range shorter than one frame gives none.
        val frames = (currentRangeDuration / frameDuration)
        var frame = 0
        try {
            while (frame < frames) {
                val ts = (frame.toLong() * frameDuration)
                // Progress is reported in milliseconds of this range's output before each frame is
                // rendered.
                frameListener.onFrame((ts / 1000000).toInt())
                renderFrame(ts)
                ++frame
            }
            val total = SystemClock.elapsedRealtimeNanos() - t
            val one = TimeFormat.formatDuration(total)
            // Keeps the average from dividing by zero when the range is too short for one frame.
            val th = if (frames > 0) total / frames else 0L
            val message = "Video processing stats: num frames = $frames, AVG frame speed = $th ms. Time = $one ms"
            Log.d("ExportTask", message)
            if (LogConfig.instance != null) {
                SdkLog.log("ExportTask", message)
            }
        } finally {
            // The texture is deleted when encode ends, so encode can only run once.
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        }
    }

    override fun drawFrame(
            effectDrawer: EffectDrawer,
            presentationTimeUs: Float,
            size: Dimensions,
            transparentBackgroundArea: Viewport
    ) {
        // The identity matrix serves as both texture and model-view-projection transform, so the
        // picture is drawn as it was loaded.
        effectDrawer.draw(
            presentationTimeUs = presentationTimeUs,
            cameraTextureId = textureId,
            size = size,
            pipBounds = transparentBackgroundArea,
            texMatrix = transformMatrix,
            mvpMatrix = transformMatrix
        )
    }

    override fun onEncodeError(e: Throwable) {
        Log.w("ExportTask", "Failed to encode picture video frame", e)
        if (LogConfig.instance != null) {
            SdkLog.log("ExportTask", "Failed to encode picture video frame")
        }
    }

    /**
     * Runs after transformMatrix is created, since Kotlin runs initializers in declaration order;
     * the slide loads the picture into the new texture through the letterbox.
     */
    init {
        Matrix.setIdentityM(transformMatrix, 0)
        textureId = GlUtils.createTexture()
        slide.loadTexture(textureId, letterbox)
    }
}
