package app.editor2

/** The camera's name for the timeline editor's view model. */
typealias EditorViewModel2 = app.editor3.EditorViewModel
