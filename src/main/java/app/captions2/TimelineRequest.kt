/*
 * Identifies a recording on a timeline by uuid, start time and optional file.
 */
package app.captions2

import android.os.ParcelUuid
import java.io.File

data class TimelineRequest(
    val timelineIndex: Int,
    val uuid: ParcelUuid,
    val startPositionMs: Long,
    var file: File? = null
)
