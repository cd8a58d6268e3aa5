package com.fenriro.sdk.ve.thumbs

/**
 * Collector message that carries a list of index ranges.
 */
internal data class CollectRange(
    val ranges: ArrayList<IntRange>
) : ThumbCollectorMessage()
