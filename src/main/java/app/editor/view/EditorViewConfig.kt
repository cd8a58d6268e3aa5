/*
 * Groups the editor configuration that is passed to the editor view and keeps it as a property.
 */
package app.editor.view

import app.editor5.EditorConfig
import app.objecteditor.ObjectEditorConfig
import app.sticker.giphy.StickerKeyProvider

class EditorViewConfig(
    val editorConfig: EditorConfig,
    objectEditorConfig: ObjectEditorConfig,
    stickerKeyProvider: StickerKeyProvider
)
