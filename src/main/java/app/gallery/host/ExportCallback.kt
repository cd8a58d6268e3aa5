package app.gallery.host

/**
 * A screen that is told how its export goes: started, stopped (with whether there was nothing to
 * export) and completed.
 */
interface ExportCallback {
    fun onExportStarted()

    fun onExportStopped(nothingToExport: Boolean)

    fun onExportCompleted()
}
