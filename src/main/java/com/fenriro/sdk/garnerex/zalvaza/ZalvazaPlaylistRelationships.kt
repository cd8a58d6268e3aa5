/*
 * Groups a playlist's categories and songs; the categories come from the JSON key
 * playlist_categories, not playlistCategories.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaPlaylistRelationships(
    @Json(name = "playlist_categories")
    val playlistCategories: ZalvazaPlaylistCategories,
    val songs: ZalvazaPlaylistSongsData,
)
