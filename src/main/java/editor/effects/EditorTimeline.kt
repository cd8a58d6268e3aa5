/*
 * Bundles timeline effects with their count, a duration helper and playback effects.
 */
package editor.effects

import app.video2.DurationHelper
import effect.timeline.Effects
import effect.timeline.TimelineEffect

data class EditorTimeline(
    val timelineEffects: List<TimelineEffect>,
    val timelineCount: Int,
    val durationHelper: DurationHelper,
    val playbackEffects: Effects,
) {

    /**
     * Prints only the two counts, never the effects themselves.
     */
    override fun toString(): String {
        return "timelineCount = $timelineCount, " +
                "timeline effects count = ${timelineEffects.size}"
    }
}
