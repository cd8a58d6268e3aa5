package app.editor3

import app.gallery.host.StylePreviewId
import jallalio.TextAppearanceParams

/** The text styles the text editor lists (the style catalogue's ids with their previews), read off the main thread. */
internal fun loadEffects(viewModel: EditorViewModel): List<StylePreviewId> =
    viewModel.textStyles.styleInfoById.toList().map { (id, info) -> StylePreviewId(id, info.textStyleRes) }

/** A text's style flags: its preset style's id, 0 for a text without one. */
internal val TextAppearanceParams.flags: Long get() = textStyleId
