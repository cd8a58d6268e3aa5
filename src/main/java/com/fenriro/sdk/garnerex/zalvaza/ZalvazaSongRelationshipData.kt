/*
 * Wraps the list of relationship references read from a data key.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaSongRelationshipData(
    val data: List<ZalvazaSongRelationshipDataObject>,
)
