/*
 * Holds one video's trimmer settings: durations in the unit each name's suffix gives, thumbnail
 * count, position range and source Uri.
 */
package editor.effects

import android.net.Uri
import android.util.Range

data class TrimmerParams(
    val totalVideoDurationMicroSec: Long,
    val minItemDurationMicroSec: Long, // мин размер сегмента
    val totalThumbsCount: Int,
    val availableDurationMs: Long,
    val videoPositionRangeMs: Range<Long>,
    val durationScreenScaleMicroSec: Long,
    val videoSourceUri: Uri,
    val lastImageReminderPart: Double,
)
