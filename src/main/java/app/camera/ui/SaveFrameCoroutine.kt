package app.camera.ui

import app.analytics.CreateSlideshowEvent
import android.graphics.Bitmap
import android.net.Uri
import app.gallery.host.OnceValue as Event
import app.effects.media.ImageToVideoMakerImpl
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import app.effects.media.SourceType
import app.hardware.DispatcherHolder
import app.stories.UriStoryCreator
import app.track.VideoRecordRange

/**
 * Turns one captured bitmap into a video, saves it with a PNG preview, and returns capture state
 * to IDLE even when no video was made.
 */
suspend fun CoroutineScope.saveFrameCoroutine(viewModel: CameraViewModel, bitmap: Bitmap) {
    viewModel.logAnalyticsEvent(CreateSlideshowEvent("camera"))

    val imageToVideoMaker = viewModel.imageToVideoMaker as ImageToVideoMakerImpl
    // Video creation runs on the maker's IO dispatcher; a null result skips saving and posting.
    val recordedVideo = withContext(imageToVideoMaker.dispatchers.io) {
        imageToVideoMaker.createVideo(bitmap)
    }

    if (recordedVideo != null) {
        val isPip = viewModel.isPipMode()
        val cameraSessionHelper = viewModel.cameraSessionHelper
        val videoUri = recordedVideo.sourceUri
        val orderedOverlayTags = viewModel.orderedOverlayTags()
        // Mute is checked first, so a muted session records as GALLERY even when a PIP uri is set.
        val recordingMode = if (viewModel.micMutedState.value == true) {
            SourceType.GALLERY
        } else if (isPip) {
            SourceType.PIP
        } else {
            SourceType.CAMERA_SLIDESHOW
        }
        val previewUri = Uri.EMPTY

        cameraSessionHelper.saveRecording(videoUri, orderedOverlayTags, isPip, recordingMode, true, previewUri)
        try {
            // The preview image sits next to the video, with "mp4" swapped for "png".
            val sourceUri = recordedVideo.sourceUri
            // A path that cannot be parsed becomes "", and opening File("") throws
            // FileNotFoundException, which the IOException branch catches.
            val path = Uri.parse(sourceUri.toString().replace("mp4", "png")).path ?: ""
            val outFile = File(path)
            FileOutputStream(outFile).use { stream -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream) }
            recordedVideo.previewUri = Uri.fromFile(outFile)
            viewModel.recordingResult.postValue(Event(recordedVideo))
        } catch (exception: IOException) {
            // On failure no result is posted, but the recording was already saved above.
            viewModel.errorEvent.value = Event(exception)
        }
    }
    viewModel.captureState = CaptureState.IDLE
}

/** The dispatchers the captured frame's clip is made on. */
val ImageToVideoMakerImpl.dispatchers get() = DispatcherHolder.dispatchers

/**
 * Makes a slideshow clip of one captured frame the way a gallery picture becomes one
 * (UriStoryCreator): the frame is written as a JPEG to the cache, exported, and the JPEG deleted.
 * Null when the frame can't be written.
 */
suspend fun ImageToVideoMakerImpl.createVideo(bitmap: Bitmap): VideoRecordRange? {
    val image = File(context.cacheDir, "${System.nanoTime()}.jpg")
    return try {
        FileOutputStream(image).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        UriStoryCreator(this, Uri.fromFile(image)).create()
    } catch (e: IOException) {
        null
    } finally {
        image.delete()
    }
}
