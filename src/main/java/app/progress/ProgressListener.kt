package app.progress

import export.ExportProgress
import export.ExportViewModel
import export.ExportedPreview

/**
 * Hands the running export's progress to [viewModel]: each percentage is posted to its live data
 * together with the export's cover picture.
 */
class ProgressListener {
    var viewModel: ExportViewModel? = null
    var coverPicture: ExportedPreview? = null

    fun onProgress(percentage: Int) {
        val preview = coverPicture?.imageUri ?: return
        viewModel?.liveData?.postValue(ExportProgress(preview, null, percentage))
    }
}
