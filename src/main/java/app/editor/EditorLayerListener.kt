package app.editor

import editor.effects.StickerEffectCreationParams

/** The editor screen under an effect editor: shown again and hidden, and given the sticker picked on top. */
interface EditorLayerListener {
    fun showEditor()

    fun hideEditor()

    fun onAddStickerEffect(params: StickerEffectCreationParams)
}
