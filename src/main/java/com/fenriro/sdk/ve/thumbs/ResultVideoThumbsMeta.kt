/*
 * Holds the thumbnail layout computed across all requested video ranges together.
 */
package com.fenriro.sdk.ve.thumbs

data class ResultVideoThumbsMeta(
    val totalDurationMicroSec: Long, val totalThumbsCount: Int,
    val videoRangesThumbsMeta: ArrayList<SingleVideoRangeThumbsMeta>,
    val durationScreenScaleMicroSec: Long
)
