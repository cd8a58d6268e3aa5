/*
 * Audio file references; mp3 is required, while wav may be absent or null.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaAudioVersions(
    val mp3: String,
    val wav: String?
)
