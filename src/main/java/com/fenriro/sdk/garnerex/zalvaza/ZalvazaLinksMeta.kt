package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The "meta" object of a Zalvaza page's links: the total number of items, when the server gives it.
 */
@JsonClass(generateAdapter = true)
data class ZalvazaLinksMeta(
    @Json(name = "total_count") val count: Int?
)
