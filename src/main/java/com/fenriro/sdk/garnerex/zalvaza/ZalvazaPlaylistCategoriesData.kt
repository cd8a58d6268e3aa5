/*
 * Pairs a category's id with its type string, both required.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaPlaylistCategoriesData(
    val id: String,
    val type: String,
)
