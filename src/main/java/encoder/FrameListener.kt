package encoder

import app.progress.ProgressListener
import kotlin.jvm.internal.Ref

/**
 * Turns each encoded frame's position in its clip (ms) into the export's progress in percent: the
 * clips before it ([offsetNs], shared and advanced by the export) plus the position, over
 * [totalToEncodeMs].
 */
class FrameListener(
    private val offsetNs: Ref.LongRef,
    private val totalToEncodeMs: Long,
    private val progressListener: ProgressListener,
) {
    fun onFrame(positionMs: Int) {
        if (totalToEncodeMs <= 0L) return
        val doneMs = offsetNs.element / 1_000_000L + positionMs
        progressListener.onProgress((doneMs * 100L / totalToEncodeMs).toInt().coerceIn(0, 100))
    }
}
