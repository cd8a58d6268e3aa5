package project

/**
 * The object effect editor's feature settings, as the editor's Koin definition asks for them: the
 * object editor's config (ObjectEditorConfig) under the name its importers use.
 */
typealias ProjectSettings = app.objecteditor.ObjectEditorConfig
