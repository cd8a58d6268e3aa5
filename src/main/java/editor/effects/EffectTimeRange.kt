/*
 * Holds one effect's time span: its id, start and end time bundles, its playback and effect times
 * in milliseconds, and an optional video record range.
 */
package editor.effects

import app.track.Dimensions as TimeBundle
import app.track.VideoRecordRange

data class EffectTimeRange(
        val effectId: Int,
        val startTimeBundle: TimeBundle,
        val endTimeBundle: TimeBundle,
        val playbackStartMs: Long,
        val playbackEndMs: Long,
        val effectStartMs: Int,
        val effectEndMs: Int,
        val effectTransform: VideoRecordRange?
) {
    override fun toString(): String {
        // Formats as id:playback=[start-end]/effect=[start-end]/ followed by the start and end
        // bundles joined by an arrow.
        return "$effectId:playback=[$playbackStartMs-$playbackEndMs]/effect=[$effectStartMs-$effectEndMs]/$startTimeBundle --> $endTimeBundle"
    }
}
