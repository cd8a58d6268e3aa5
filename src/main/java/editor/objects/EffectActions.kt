package editor.objects

import editor.effects.StickerEffectCreationParams

/** The object effects' timeline editor: shown again, closed, and given the sticker picked on top. */
interface EffectActions {
    fun onBecameVisible()

    fun onEditorClosed()

    fun onStickerSelected(params: StickerEffectCreationParams)
}
