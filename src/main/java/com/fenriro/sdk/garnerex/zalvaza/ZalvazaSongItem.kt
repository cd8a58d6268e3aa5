/*
 * One song entry with its id, type, attributes and relationships, all non-null.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaSongItem(
    val id: String,
    val type: String,
    val attributes: ZalvazaSongAttributes,
    val relationships: ZalvazaSongRelationships
)
