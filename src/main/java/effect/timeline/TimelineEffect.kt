package effect.timeline

import android.os.ParcelUuid

/**
 * An effect placed on the editor's timeline: its identity, where it starts, how long it lasts and
 * on which timeline row it sits.
 */
interface TimelineEffect {
    val uuid: ParcelUuid

    /**
     * The identity that stays the same across copies of the effect.
     */
    val stableUuid: ParcelUuid
    val startOnTimelineMs: Long
    val effectDurationMs: Long
    val attachToTimeline: Boolean
    val timelineIndex: Int
}
