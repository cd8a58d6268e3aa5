/*
 * Identifies one video to thumb: its id, source, millisecond time range and rotation.
 */
package com.fenriro.sdk.ve.thumbs

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.Rotation
import ue.MediaTimeRange

data class ThumbVideoRequestParams(
    val uuid: ParcelUuid,
    val uri: Uri, val videoTimeRangeMs: MediaTimeRange,
    val rotation: Rotation
)
