package app.dispatch2

import export.ExportSuccess

/** The export's extra output data, which the screen reads its links from. */
val ExportSuccess.extras get() = additionalExportData
