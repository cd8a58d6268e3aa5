/*
 * Holds one tag entry: its id, its type and its attribute block.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaTagsData(
    val id: String,
    val type: String,
    val attributes: ZalvazaTagsAttributes
)
