/*
 * Holds song items, included items and links, all three required.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaResponse(
    val data: List<ZalvazaSongItem>,
    val included: List<ZalvazaItem>,
    val links: ZalvazaLinks
)
