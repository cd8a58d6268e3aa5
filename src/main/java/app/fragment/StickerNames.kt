package app.fragment

import editor.effects.Sticker
import org.koin.android.ext.android.get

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

/** The empty or failed state's panel is hidden before a new search. */
fun StickerEditorFragment.dismissPanel() = hideViews()

/** The sticker search view model, as a lazy value. */
val StickerEditorFragment.viewModelDelegate: Lazy<StickerSearchViewModel> get() = lazyOf(searchViewModel)

/** The results grid's adapter, as a lazy value. */
val StickerEditorFragment.stickerAdapter: Lazy<StickerAdapter> get() = lazyOf(searchAdapter)

/** The sticker picker's settings (whether it searches), as a lazy value. */
val StickerEditorFragment.stickerConfig: Lazy<app.sticker.giphy.GiphyConfigurations>
    get() = lazyOf(get())
