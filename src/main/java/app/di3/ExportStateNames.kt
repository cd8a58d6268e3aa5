package app.di3

import export.ExportViewModel

/** The export's results, which the editor's combined state follows. */
val ExportViewModel.exportState get() = liveData
