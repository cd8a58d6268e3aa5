package app.editor

/** The effects tab's list as the tab loaders set it: its items and whether they are loaded. */
typealias SelectionState = editorcore.EffectsListState
