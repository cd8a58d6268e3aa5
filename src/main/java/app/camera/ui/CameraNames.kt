package app.camera.ui

import app.track.VideoRecordRange
import app.trimmer.VideoTrimmerFragment

// Other screens' members under the names the camera screen calls them by.

/** The recorded clips go on to the open V1 editor (the trimmer) after its own clips. */
fun VideoTrimmerFragment.appendVideos(videos: List<VideoRecordRange>) = addVideoRanges(videos)

/** The media store reader of the background picker's thumbs. */
val CameraViewModel.mediaLoader get() = simpleMediaDataProvider

/** The mask effect that runs now, as the thumbs' coroutines read it. */
val CameraViewModel.effectsLive get() = arEffectHandler.maskEffectState

/** A photo frame read back from the camera is shown through the photo result. */
val CameraViewModel.toggleLive get() = photoResult

/** Saves a photo frame as a clip of the recording, as a requested photo is saved. */
suspend fun CameraViewModel.saveBackgroundFrame(bitmap: android.graphics.Bitmap) =
    kotlinx.coroutines.coroutineScope { saveFrameCoroutine(this@saveBackgroundFrame, bitmap) }

/** The background picker's thumbs, checked or not. */
fun app.camera.effects.GalleryThumbsController.items() = getItems()

val app.editor2.CheckableSimpleGalleryResource.isChecked get() = checked

/** One picked gallery row read from the media store's cursor. */
fun app.media3.MediaContentLoader.Companion.createMediaItem(cursor: android.database.Cursor) =
    app.media3.createMediaItem(cursor)
