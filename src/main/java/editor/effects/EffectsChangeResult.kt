package editor.effects

import android.os.ParcelUuid
import effect.timeline.TimelineEffect

/**
 * Effects to drop by their stable id ([removed]) and effects to apply in place ([updated]).
 */
data class EffectsChangeResult(
    val removed: List<ParcelUuid>,
    val updated: List<TimelineEffect>,
)
