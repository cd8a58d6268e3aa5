package app.editor

/** The event observer's name for the timeline editor screen. */
typealias EditorFragment = app.editor3.EditorFragment
