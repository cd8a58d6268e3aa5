package app.editor.session

/** The drafts' and the timeline base's name for the session helper that reads and writes the session file. */
typealias SessionHelperImpl = SessionFileEditor
