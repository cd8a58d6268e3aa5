package app.editor2

/** Definition kind 2 of app.di6.KoinDefinition; no caller in the tree reads its members yet. */
class EditorTimeProvider
