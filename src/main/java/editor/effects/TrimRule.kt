/*
 * Holds trim limits in milliseconds; durationRange defaults to minVideoDurationMs through
 * maxVideoDurationMs.
 */
package editor.effects

import android.util.Range

data class TrimRule(
    val maxVideoDurationMs: Long,
    val minVideoDurationMs: Long,
    val minItemDurationMs: Long,
    val durationRange: Range<Long> = Range(minVideoDurationMs, maxVideoDurationMs),
)
