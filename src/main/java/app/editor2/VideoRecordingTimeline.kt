package app.editor2

import java.util.Stack
import recording.RecordedSegment

data class VideoRecordingTimeline(
    val stack: Stack<RecordedSegment> = Stack(),
    val minDurationMs: Long
) {
    init {
        // Zero is allowed, and then an empty stack already counts as reached.
        require(minDurationMs >= 0L) { "Invalid 'minDuration' = $minDurationMs, cannot be negative!" }
    }

    /**
     * Whether the recorded segments together last at least [minDurationMs].
     */
    fun isMinDurationReached(): Boolean {
        var total = 0
        // The loop iterates over a copy of the stack, so it sees a fixed snapshot.
        for (segment in stack.toList()) {
            total += segment.durationMs.toInt()
        }
        return total >= minDurationMs
    }

    /**
     * Sum of the durations of all recorded segments.
     */
    fun totalDurationMs(): Long {
        var total = 0
        for (segment in stack.toList()) {
            total += segment.durationMs.toInt()
        }
        return total.toLong()
    }
}
