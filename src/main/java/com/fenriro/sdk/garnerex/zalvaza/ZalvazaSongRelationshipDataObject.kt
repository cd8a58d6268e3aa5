/*
 * Holds one relationship reference as a pair of id and type strings.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaSongRelationshipDataObject(
    val id: String,
    val type: String,
)
