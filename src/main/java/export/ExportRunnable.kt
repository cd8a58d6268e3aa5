package export

/**
 * The export's work handed to SdkCore.runAsync, selected by [kind]: 17 starts exporting [params]
 * (ExportTaskParams) on [target], the export view model.
 */
class ExportRunnable(private val kind: Int, private val target: Any?, private val params: Any?) : Runnable {
    override fun run() {
        when (kind) {
            17 -> (target as ExportViewModel).startExport(params as ExportTaskParams)
        }
    }
}
