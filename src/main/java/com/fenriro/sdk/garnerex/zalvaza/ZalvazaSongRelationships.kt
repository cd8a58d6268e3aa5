/*
 * Groups a song's artists and audio files relationship lists; both are required.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaSongRelationships(
    val artists: ZalvazaSongRelationshipData,
    val audioFiles: ZalvazaSongRelationshipData,
)
