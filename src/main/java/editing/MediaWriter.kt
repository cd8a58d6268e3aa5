package editing

/** The editor's holder of the export parameters (set by the editor, read by the export), under the name its importers use. */
typealias MediaWriter = app.editor5.ExportParamsHolder
