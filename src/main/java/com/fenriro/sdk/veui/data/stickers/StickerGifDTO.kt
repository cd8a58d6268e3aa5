/*
 * Describes one sticker entry in a JSON sticker response for Moshi. Under images, the
 * fixed_height_small key becomes preview, and either image variant and its url may be absent.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StickerGifDTO( // ID
    val id: String,  // Images
    val images: Images,  // Human readable name for current sticker
    val title: String
) {
    @JsonClass(generateAdapter = true)
    data class Images(
        @Json(name = "fixed_height_small")
        val preview: GifData?,
        val original: GifData?
    )

    @JsonClass(generateAdapter = true)
    data class GifData(val url: String?)
}
