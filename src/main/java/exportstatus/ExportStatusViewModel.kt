package exportstatus

import androidx.lifecycle.ViewModel

/** The export status screen's view model; Koin builds a new one on every request (KoinModuleDefinition(7)). */
class ExportStatusViewModel : ViewModel()
