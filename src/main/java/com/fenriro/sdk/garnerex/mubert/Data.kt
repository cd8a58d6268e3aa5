/*
 * JSON root payload holding the list of categories under `categories`.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Data(
    val categories: List<Category>
)
