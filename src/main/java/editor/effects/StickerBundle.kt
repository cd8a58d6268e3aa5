/*
 * Pairs a list of stickers with an optional pagination result.
 */
package editor.effects

data class StickerBundle(
    val stickers: ArrayList<Sticker>,
    val pagination: StickerPaginationResult?,
)
