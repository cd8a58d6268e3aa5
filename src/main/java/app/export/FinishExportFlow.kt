package app.export

/** The export flow in which a successful export closes the editor and hands the video to the host, instead of going on editing. */
object FinishExportFlow : ExportFlow()
