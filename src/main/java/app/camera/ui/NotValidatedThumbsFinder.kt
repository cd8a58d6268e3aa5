/*
 * Collects the thumbs in a range whose data has no status and is not the default selection, logs
 * how many there are, and starts validation only when at least one is found.
 */
package app.camera.ui

import android.util.Log
import app.utils.LogConfig
import app.effects.media.ImageLoader
import app.editor2.CheckableSimpleGalleryResource
import app.util4.SdkLog
import app.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.findNotValidatedThumbs(viewModel: CameraViewModel, range: IntRange, imageLoader: ImageLoader) {
    viewModel.checkableThumbsHolder.run {
        // With 10 thumbs and range 0..9, the slice is taken. With range 5..14, the whole list is
        // used, including the thumbs before 5.
        val records = if (getThumbs().size <= range.last) {
            getThumbs()
        } else {
            getThumbs().slice(range)
        }

        val notValidatedThumbs = mutableListOf<CheckableSimpleGalleryResource>()

        records.forEach { record ->
            val data = record.data

            if (data.status() == null && data != defaultSelection.value) {
                notValidatedThumbs.add(record)
            }
        }

        val message = "findNotValidated = $range, count = ${notValidatedThumbs.size}"
        Log.d("CheckableGalleryThumbs", message)
        if (LogConfig.logger != null) {
            SdkLog.log("CheckableGalleryThumbs", message)
        }

        if (notValidatedThumbs.isNotEmpty()) {
            // Validation runs in the receiver scope and is not awaited.
            launch {
                viewModel.thumbsValidationCoroutine(notValidatedThumbs, imageLoader)
            }
        }
    }
}
