package com.fenriro.sdk.ve.thumbs

import kotlin.math.ceil

/** A thumbs config whose count is given as thumbs per screen times the screen density (rounded up). */
fun n_2(width: Int, height: Int, count: Double, durationMs: Long, clampToRangesTotal: Boolean) =
    ThumbConfig(width, height, ceil(count).toInt(), durationMs, clampToRangesTotal)
