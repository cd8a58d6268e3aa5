/*
 * Top-level sticker response: the sticker list plus an optional pagination block.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StickerResponse(
    val data: List<StickerGifDTO>,
    val pagination: StickerPaginationDTO?
)
