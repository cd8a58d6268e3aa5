/*
 * Bundles the durations, size, aspect ratio, effects and source ranges of an export, and filters
 * the ranges by type.
 */
package app.parcel

import android.util.Size
import app.effects.media.SourceType
import effect.timeline.Effects

data class VideoInfo(
    val exportTaskDurationMs: Long,
    val exportedVideoDurationMs: Long,
    val size: Size,
    val aspectRatio: Double,
    val effects: Effects,
    val musicEffects: List<*>,
    val sources: ArrayList<VideoInfoRange>
) {
    /**
     * This compares type.toString() with each range's type text, ignoring case, so "video" matches
     * "VIDEO". It returns a new list, which is empty when nothing matches.
     */
    fun getSourcesByType(type: SourceType): ArrayList<VideoInfoRange> {
        val result = ArrayList<VideoInfoRange>()
        for (source in sources) {
            if (type.toString().equals(source.type, ignoreCase = true)) result.add(source)
        }

        return result
    }
}
