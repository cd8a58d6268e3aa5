/*
 * Describes one video range's thumbnails: source start, duration, thumb count, rotation and
 * partially filled last thumb.
 */
package com.fenriro.sdk.ve.thumbs

import android.os.ParcelUuid
import com.fenriro.sdk.core.Rotation

data class SingleVideoRangeThumbsMeta(
    val uuid: ParcelUuid,
    val startOnSourceMicroSec: Long, val durationMicroSec: Long,
    val thumbsCount: Int, val rotation: Rotation,
    val lastThumbRemainderPart: Double
)
