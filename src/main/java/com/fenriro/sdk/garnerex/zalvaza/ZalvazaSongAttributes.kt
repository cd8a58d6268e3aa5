/*
 * Carries a song's descriptive fields, all nullable. key, playlist_ids and tags are typed Any,
 * leaving their JSON shape open.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaSongAttributes(
    val bpm: Int?,
    val description: String?,
    val energy: String?,
    val explicit: Boolean?,
    val key: Any?,
    val lyrics: String?,
    @Json(name = "playlist_ids")
    val playlistIds: Any?,
    val tags: Any?,
    val title: String?
)
