/*
 * Holds a list of playlist items and a ZalvazaLinks object, both required.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaPlaylistsResponse(
    val data: List<ZalvazaPlaylistItem>,
    val links: ZalvazaLinks
)
