/*
 * A timeline item for the add-audio button. It is always attached to the timeline at a fixed
 * index, and its stable id is its uuid. Only its timing can change through copy.
 */
package app.effects.model

import android.os.ParcelUuid
import effect.timeline.TimelineEffect

data class AddAudioButtonEffect(
    override val uuid: ParcelUuid,
    override val effectDurationMs: Long,
    override val startOnTimelineMs: Long,
    val sourceTitle: String
) : TimelineEffect {
    /**
     * These are set in the body, so every instance gets true and 0 and the constructor cannot
     * change them.
     */
    override val attachToTimeline: Boolean = true
    override val timelineIndex: Int = 0
    override val stableUuid: ParcelUuid
        get() = uuid

    /**
     * The uuid and sourceTitle always carry over. The duration must be given, and the start
     * defaults to the current one.
     */
    internal fun copy(
        effectDurationMs: Long,
        startOnTimelineMs: Long = this.startOnTimelineMs,
    ) = AddAudioButtonEffect(uuid, effectDurationMs, startOnTimelineMs, sourceTitle)

    // timelineIndex takes part in the hash although it is not compared
    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = result * 31 + effectDurationMs.hashCode()
        result = result * 31 + startOnTimelineMs.hashCode()
        result = result * 31 + timelineIndex.hashCode()
        result = result * 31 + sourceTitle.hashCode()
        return result
    }

    override fun toString(): String =
        "AddAudioButtonEffect(uuid=$uuid, effectDurationMs=$effectDurationMs, " +
            "startOnTimelineMs=$startOnTimelineMs, timelineIndex=$timelineIndex, sourceTitle=$sourceTitle)"
}
