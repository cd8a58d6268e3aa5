package encoder

import app.progress.ProgressListener
import kotlin.jvm.internal.Ref

/**
 * Told the position (ms within the range being encoded) of each encoded frame; reports the
 * export's percentage to [progressListener], counting the ranges already encoded ([offsetNs]) out
 * of [totalToEncodeMs].
 */
class FrameListener(
    private val offsetNs: Ref.LongRef,
    private val totalToEncodeMs: Long,
    private val progressListener: ProgressListener
) {
    private var lastPercentage = -1

    fun onFrame(positionMs: Int) {
        if (totalToEncodeMs <= 0) return
        val doneMs = offsetNs.element / 1_000_000L + positionMs
        val percentage = (doneMs * 100 / totalToEncodeMs).toInt().coerceIn(0, 100)
        if (percentage != lastPercentage) {
            lastPercentage = percentage
            progressListener.onProgress(percentage)
        }
    }
}
