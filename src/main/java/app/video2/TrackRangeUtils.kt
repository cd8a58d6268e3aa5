package app.video2

import app.effects.media.Rational
import app.math.MathUtils
import effect.timeline.SpeedTimedEffect
import kotlin.math.max
import kotlin.math.min

private val MILLIS_RATIO = Rational(1000L, 1L)

/**
 * Finds the first indexed effect that ends at or after [fromUs] and marks it as overlapped.
 *
 * @param scale - scale passed along with the offset of the effect start from [fromUs].
 * @param fromUs - left edge of range in microseconds.
 */
fun Iterable<SpeedTimedEffect>.applyToOverlapping(scale: Long, fromUs: Long) {
    for (handler in this) {
        // Effects with a track or channel index of Int.MAX_VALUE are skipped. An effect that ends
        // exactly at fromUs still matches.
        if (handler.trackIndex != Int.MAX_VALUE && handler.channelIndex != Int.MAX_VALUE && fromUs <= handler.endTimeUs) {
            // The offset is clamped to zero when the effect starts before fromUs.
            MathUtils.rescale(max(handler.startTimeUs, fromUs) - fromUs, scale)
            handler.markOverlapped()
            throw NullPointerException()
        }
    }
}

/**
 * Finds the first indexed effect which has at least 1 microsecond of intersection with
 * the range from [fromUs] to [fromUs] + [durationUs] and marks it as overlapped.
 *
 * @param durationUs - length of range in microseconds.
 * @param fromUs - left edge of range in microseconds.
 */
fun Iterable<SpeedTimedEffect>.applyToIntersecting(durationUs: Long, fromUs: Long = 0L) {
    for (handler in this) {
        if (handler.trackIndex != Int.MAX_VALUE && handler.channelIndex != Int.MAX_VALUE) {
            val start = max(fromUs, handler.startTimeUs)
            // Overlap is the smaller end minus the larger start, so touching ranges do not match.
            // For example, range 0..100 and effect 100..200 give 0.
            if (min(fromUs + durationUs, handler.endTimeUs) - start > 0L) {
                handler.markOverlapped()
                throw NullPointerException()
            }
        }
    }
}
