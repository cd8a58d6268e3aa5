/*
 * Toggles a media item as the camera background. Videos must first pass the view model's
 * validator; one that fails posts an unsupported-background value and stops there. Any other item,
 * images included, goes to the checkable thumbnails holder with a callback carrying the location
 * and scale type.
 */
package app.camera.ui

import android.util.Log
import app.editor2.UnsupportedVideoBackground
import app.effects.media.EffectPosition
import app.effects.media.ImageLoader
import app.gallery.host.OnceValue
import app.media3.FileStatus
import app.util4.SdkLog
import app.utils.LogConfig
import app.gallery.MediaItem
import app.gallery.VideoResource

internal suspend fun CameraViewModel.toggleBackground(resource: MediaItem, allowMultipleSelection: Boolean, location: EffectPosition?, scaleType: ImageLoader) {
    //check video resource first
    if (
        resource is VideoResource &&
        //check video file
        videoValidator.validate(resource.uri) != FileStatus.VALID_FILE
    ) {
        val tag = "CameraVM"
        val msg = "Cannot apply video as a background resource!"
        Log.w(tag, msg, null)
        if (LogConfig.logger != null) {
            SdkLog.log(tag, msg)
        }
        // The rejection reaches observers through backgroundLive, and the return keeps the video
        // out of the thumbnail selection.
        backgroundLive.setValue(OnceValue(UnsupportedVideoBackground()))
        return
    }
    val msg = "Toggle background resource = $resource"
    // Location and scale type are not applied here; they travel on inside the callback.
    checkableThumbsHolder.toggleSelection(resource, allowMultipleSelection, BackgroundResourceCallback(this, location, scaleType))
}
