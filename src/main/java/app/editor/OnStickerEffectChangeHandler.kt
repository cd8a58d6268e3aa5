package app.editor

import editor.effects.StickerEffectCreationParams

/**
 * The host of the sticker editor (its parent fragment, else its activity): told the height of the
 * editor's sheet, the sticker picked, and when the editor goes.
 */
interface OnStickerEffectChangeHandler {
    fun onEditorHeightChanged(height: Int)
    fun onStickerSelected(params: StickerEffectCreationParams)
    fun onStickerEditorDetached()
}
