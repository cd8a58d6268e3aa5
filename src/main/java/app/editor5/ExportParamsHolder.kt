package app.editor5

import export.ExportTaskParams

/** The parameters of the export that the editor prepared, held for the cover and export screens. */
class ExportParamsHolder {
    var params: ExportTaskParams? = null
}
