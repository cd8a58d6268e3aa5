package app.export

/**
 * What follows a successful export: the editor module's default (DefinitionFactory kind 19) goes on
 * editing; FinishExportFlow closes the editor instead.
 */
open class ExportFlow
