package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

/**
 * Song entries are kept as untyped values, and an empty list is allowed.
 */
@JsonClass(generateAdapter = true)
data class ZalvazaPlaylistSongsData(
    val data: List<Any?> ,
)
