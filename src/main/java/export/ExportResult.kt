package export

/**
 * State of an export that the host observes: Idle, ExportProgress, ExportSuccess, ExportError or
 * Stopped.
 */
open class ExportResult
