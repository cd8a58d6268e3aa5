package app.camera.ui

import android.util.Log
import app.utils.LogConfig
import app.editor2.CheckableSimpleGalleryResource
import app.util4.SdkLog
import app.utils.AppUtils

suspend fun updateGalleryThumbs(
        viewModel: CameraViewModel,
        resource: CheckableSimpleGalleryResource,
) {
    viewModel.checkableThumbsHolder.run {
        val message = "update = $resource"
        Log.d("CheckableGalleryThumbs", message)
        if (LogConfig.logger != null) {
            SdkLog.log("CheckableGalleryThumbs", message)
        }

        // Every thumb of the resource's media (by uri) is replaced in place, keeping order. Without a match
        // the same items are set again.
        val updatedThumb = getThumbs().map {
            if (it.data.uri() == resource.data.uri()) {
                resource
            } else {
                it
            }
        }

        setThumbs(updatedThumb)
    }
}
