/*
 * JSON model of a channel: an integer id under `channel_id` plus a name.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Channel(
    @Json(name = "channel_id") val channelId: Int,
    val name: String
)
