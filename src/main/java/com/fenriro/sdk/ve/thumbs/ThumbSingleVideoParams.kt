/*
 * Pairs one video's request with its computed thumbnail layout.
 */
package com.fenriro.sdk.ve.thumbs

data class ThumbSingleVideoParams(
    val meta: SingleVideoRangeThumbsMeta, val requestParams: ThumbVideoRequestParams
)
