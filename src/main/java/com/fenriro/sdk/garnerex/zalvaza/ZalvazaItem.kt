/*
 * One resource entry with a non-null id, type and audio attributes.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaItem(
    val id: String,
    val type: String,
    val attributes: ZalvazaAudioAttributes
)
