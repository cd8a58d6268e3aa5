package com.fenriro.sdk.ve.thumbs

/**
 * What thumbnails to collect: [thumbsCount] thumbs of [width] x [height] spread over [durationMs];
 * with [clampToRangesTotal] over the requested ranges' total when that is shorter.
 */
data class ThumbConfig(
    val width: Int,
    val height: Int,
    val thumbsCount: Int,
    val durationMs: Long,
    val clampToRangesTotal: Boolean
)
