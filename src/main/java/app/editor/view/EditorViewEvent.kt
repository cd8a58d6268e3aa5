package app.editor.view

/** A one-time event of the object effects' editor screen, carrying [data]. */
class EditorViewEvent<T>(val data: T)
