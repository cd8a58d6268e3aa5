/*
 * Holds a sticker response's pagination block; Moshi maps total_count and count onto renamed
 * properties.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StickerPaginationDTO(
    val offset: Int,
    @Json(name = "total_count")
    val totalCount: Int,
    @Json(name = "count")
    val returnedCount: Int
)
