package app.export

import app.encoding.EncodingSettings
import app.sellafen.EffectDrawer
import app.track.Dimensions
import encoder.FrameListener
import export.ExportParams
import geometry.Viewport

/**
 * Encodes one range of the export: [exportLoop] feeds its frames, and each one is drawn through
 * [effectDrawer] into the encoder's surface at its place on the output timeline. [frames] holds,
 * per millisecond of the range, the time (ns, after speed effects) it plays at within the range;
 * the range starts [previousRangesDuration] ns into the output.
 */
abstract class BaseExportWork(
    val params: ExportParams,
    val index: Int,
    val previousRangesDuration: Long,
    val effectDrawer: EffectDrawer,
    val encodingSettings: EncodingSettings,
    val frames: LongArray,
    val frameWeights: FloatArray
) {
    val viewport = Viewport(0, 0, params.size.width, params.size.height)

    @Volatile
    var frameCount = 0

    open fun encode(frameListener: FrameListener) = exportLoop(frameListener)

    open fun exportLoop(listener: FrameListener) {}

    abstract fun drawFrame(drawer: EffectDrawer, time: Float, timeBundle: Dimensions, viewport: Viewport)

    /** Draws and encodes the frame at [timeNs] into the range (before speed effects). */
    fun encodeFrame(timeNs: Long) {
        try {
            val positionMs = (timeNs / 1_000_000L).toInt()
            val slot = if (frames.isEmpty()) -1 else positionMs.coerceIn(0, frames.size - 1)
            val presentationNs = previousRangesDuration + if (slot >= 0) frames[slot] else timeNs
            val timelineMs = effectDrawer.durationHelper.offsetOf(index) + positionMs
            encodingSettings.makeCurrent()
            drawFrame(effectDrawer, timelineMs / 1000f, Dimensions(index, positionMs), viewport)
            encodingSettings.swapBuffers(presentationNs)
            frameCount++
        } catch (e: Throwable) {
            onEncodeError(e)
        }
    }

    fun renderFrame(timeNs: Long) = encodeFrame(timeNs)

    open fun onEncodeError(exception: Throwable) {}

    open fun onStop() {}

    fun stop() = onStop()

    fun cancel() = stop()
}
