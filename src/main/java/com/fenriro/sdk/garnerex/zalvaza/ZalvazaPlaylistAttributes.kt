/*
 * Holds playlist attributes; only description may be null, and duration is a Double.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaPlaylistAttributes(
    val name: String,
    val description: String?,
    val image: String,
    val duration: Double,
)
