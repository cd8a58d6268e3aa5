package app.editor2

/** Definition 0 of app.di7.DefinitionFactory; no caller in the tree reads its members yet. */
class EditorSettings
