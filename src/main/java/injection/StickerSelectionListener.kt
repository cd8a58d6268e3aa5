package injection

import editor.effects.StickerEffectCreationParams

/** Told the sticker picked in the stickers screen. */
interface StickerSelectionListener {
    fun onStickerSelected(params: StickerEffectCreationParams)
}
