/*
 * Holds a tag's name and category, both required strings.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvazaTagsAttributes(
    val name: String,
    val category: String
)
