package app.video2

import effect.timeline.SpeedTimedEffect
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

/**
 * Timeline time against source time under the time (speed) effects of a timeline: inside an
 * effect of speed s each timeline millisecond plays s milliseconds of the source, elsewhere one.
 */
object TrackRangeUtils {

    /** The source time played by the first [timelineMs] ms of the timeline. */
    @JvmStatic
    fun applySpeed(speedEffects: Iterable<SpeedTimedEffect>, timelineMs: Long): Long {
        var sourceMs = timelineMs
        for (effect in speedEffects) {
            // the part of the effect that lies before timelineMs
            val inside = min(timelineMs, effect.endTotal.toLong()) - max(0L, effect.startTotal.toLong())
            if (inside > 0L) sourceMs += (inside * (effect.speed() - 1f)).roundToLong()
        }
        return sourceMs
    }

    /** The source time played by [durationMs] ms of the timeline from [startMs] on. */
    @JvmStatic
    fun applySpeedWithOffset(speedEffects: Iterable<SpeedTimedEffect>, durationMs: Long, startMs: Long): Long =
        applySpeed(speedEffects, startMs + durationMs) - applySpeed(speedEffects, startMs)
}
