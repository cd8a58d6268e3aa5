package com.fenriro.sdk.ve.thumbs

import ue.MediaTimeRange

/**
 * Collector message that carries the time ranges (ms) to collect thumbs for.
 */
internal data class CollectRange(
    val ranges: ArrayList<MediaTimeRange>
) : ThumbCollectorMessage()
