package app.captions2

import app.video2.TrackRangeUtils
import editor.effects.VideoEffectsManager
import effect.timeline.SpeedTimedEffect
import effect.timeline.TimelineEffect

// The voice-over and captions jobs' names for other classes' members, and the speed effects' source times.

/** A recorded take goes on the timeline as any changed effect does. */
typealias ApplyRecordedEffectJob = ApplyEffectJob

/** Puts [effect] in the session and shows the changed effects; with [select] it is also selected. */
suspend fun VideoEffectsManager.applyEffect(effect: TimelineEffect, select: Boolean) {
    setEffect(effect)
    updateEffect(effect, select = select)
}

/** The source time played by the first [timeMs] ms of the timeline under the [speedEffects]; the songs stay whole. */
fun TrackRangeUtils.splitAt(speedEffects: Iterable<SpeedTimedEffect>, timeMs: Long) = applySpeed(speedEffects, timeMs)

/** The source time played by [durationMs] ms of the timeline from [startMs] on, as [TrackRangeUtils.applySpeedWithOffset]. */
fun TrackRangeUtils.applyToIntersecting(speedEffects: Iterable<SpeedTimedEffect>, durationMs: Long, startMs: Long) =
    applySpeedWithOffset(speedEffects, durationMs, startMs)

/** The network's state, as the captions' effect loader follows it. */
val app.parcel.ConnectionManager.connectionState get() = stateFlow
