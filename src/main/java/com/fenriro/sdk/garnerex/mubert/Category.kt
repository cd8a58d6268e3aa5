/*
 * JSON model of a category: a numeric id under `category_id`, a name, a playlist string and its
 * groups.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Category(
    @Json(name = "category_id") val categoryId: Int,
    val name: String,
    val playlist: String,
    val groups: List<Group>
)
