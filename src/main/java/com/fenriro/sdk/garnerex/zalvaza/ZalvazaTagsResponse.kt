package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

/**
 * This class represents a JSON response from Zalvaza server.
 */
@JsonClass(generateAdapter = true)
data class ZalvazaTagsResponse(
    val data: List<ZalvazaTagsData>,
    val links: ZalvazaLinks
)
