package app.editor

import app.gallery.host.StylePreviewId

/**
 * The text styles listed for a text that has a preset style, or none: the catalogue's styles, each once, in
 * the catalogue's order (the text editor marks the selected one itself).
 */
fun prepareEffects(effects: List<StylePreviewId>): List<StylePreviewId> = effects.distinct()
