package app.captions2

import android.os.ParcelUuid
import app.video2.TrackRangeUtils
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import editor.effects.VideoEffectsManager
import effect.timeline.TimelineEffect
import java.util.UUID

// The voice-over and captions jobs' names for other classes' members, and the cutting of music effects.

/** A recorded take goes on the timeline as any changed effect does. */
typealias ApplyRecordedEffectJob = ApplyEffectJob

/** Puts [effect] in the session and shows the changed effects; with [select] it is also selected. */
suspend fun VideoEffectsManager.applyEffect(effect: TimelineEffect, select: Boolean) {
    setEffect(effect)
    updateEffect(effect, select = select)
}

/** Cuts each music effect that runs across [timeMs] into the part before it and the part from it on. */
fun TrackRangeUtils.splitAt(effects: MutableList<EditorMusicEffect>, timeMs: Long) {
    for (index in effects.indices.reversed()) {
        val effect = effects[index]
        val start = effect.startOnTimelineMs
        val end = start + effect.effectDurationMs
        if (timeMs <= start || timeMs >= end) continue
        val head = timeMs - start
        effects[index] = effect.copy(effectDurationMs = head, normalSpeedEffectDurationMs = head)
        effects.add(index + 1, effect.copy(
            uuid = ParcelUuid(UUID.randomUUID()),
            effectDurationMs = end - timeMs,
            normalSpeedEffectDurationMs = end - timeMs,
            startOnSourceMs = effect.startOnSourceMs + head,
            startOnTimelineMs = timeMs
        ))
    }
}

/** Cuts the music effects that run across a take's end, [endMs] + [offsetMs], as [splitAt] does. */
fun TrackRangeUtils.applyToIntersecting(effects: MutableList<EditorMusicEffect>, endMs: Long, offsetMs: Long) =
    splitAt(effects, endMs + offsetMs)

/** The network's state, as the captions' effect loader follows it. */
val app.parcel.ConnectionManager.connectionState get() = stateFlow
