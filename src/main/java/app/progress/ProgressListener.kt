package app.progress

import android.net.Uri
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

    /** The export's output file once it is known (none while encoding), and the last percentage reported. */
    @JvmField
    var outputUri: Uri? = null

    @JvmField
    var progress = 0

    fun onProgress(percentage: Int) {
        progress = percentage
        val preview = coverPicture?.imageUri ?: return
        viewModel?.liveData?.postValue(ExportProgress(preview, null, percentage))
    }
}
