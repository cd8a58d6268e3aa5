package app.fragment

import editor.effects.Sticker

/** The picture a sticker's list cell shows: its preview. */
val Sticker.url: String get() = previewUrl

/**
 * The sticker screen's views under the names its state handler reads: the loading state, the
 * screen's parent (a snackbar's anchor) and the "no stickers" text.
 */
class StickerStateViews(
    val stickersStateLayout: app.databinding.RecyclerItemBinding,
    val stickersParentView: android.view.View,
    val editorStickersNoStickers: android.widget.TextView,
)

val StickerEditorFragment.binding31: StickerStateViews
    get() = StickerStateViews(binding.toolbar, binding.root, binding.emptyText)

