/*
 * Turns one pending source into a VideoRecordRange, or null when it cannot be used. A video is
 * validated and then read with VideoInfoExtractor. A picture is validated, reported as a gallery
 * slideshow event and converted into a video by UriStoryCreator. Any other kind gives null.
 * Whatever the outcome, the shared counter is bumped, and a loading percentage is posted when
 * progress reporting is on.
 */
package app.welvefen

import android.net.Uri
import app.gallery.host.OnceValue
import app.media3.FileStatus
import app.stories.StoriesMaker
import app.stories.UriStoryCreator
import app.track.VideoRecordRange
import app.analytics.CreateSlideshowEvent
import mimetypes.MediaType as SourceKind
import app.video2.VideoInfoExtractor
import app.hardware.DispatcherHolder
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

internal class ResolveSourceDetailsJob(
  private val sourceTypes: LinkedHashMap<Uri, SourceKind>,
  private val uri: Uri,
  private val controller: WelveFenViewModel,
  private val counter: Ref.IntRef,
  private val reportProgress: Boolean
) {

  suspend fun run(): VideoRecordRange? {
    val range: VideoRecordRange?
    when (sourceTypes.getValue(uri)) {
      SourceKind.VIDEO -> {
        val status = controller.videoValidator.validate(uri)
        if (status == FileStatus.VALID_FILE) {
          val videoInfo = VideoInfoExtractor.getVideoInfo(controller.context, uri)
          range = videoInfo
        } else {
          range = null
        }
      }
      SourceKind.PICTURE -> {
        val status = controller.imageValidator.validate(uri)
        if (status == FileStatus.VALID_FILE) {
          controller.applyEffect(CreateSlideshowEvent("gallery"))
          val imageToVideoMaker = controller.imageToVideoMaker as StoriesMaker
          // Conversion runs on the background dispatcher, the image maker's own.
          val mediaInfo = withContext(DispatcherHolder.dispatchers.background) {
            UriStoryCreator(imageToVideoMaker, uri).create()
          }
          if (mediaInfo != null) {
            // The converted clip keeps the picture's uri as imageSourceUri, so the range can still
            // be traced to its image.
            range = mediaInfo.copy(imageSourceUri = uri)
          } else {
            range = null
          }
        } else {
          range = null
        }
      }
      else -> {
        range = null
      }
    }
    // The counter is shared by the jobs of one batch, so i counts how many sources are done, not
    // this source's position.
    val i = ++counter.element
    if (reportProgress) {
      controller.events.postValue(
        OnceValue(Loading((i.toFloat() / controller.pendingVideos.size * 100).roundToInt()))
      )
    }
    return range
  }
}
