package app.welvefen

import android.net.Uri
import app.gallery.host.OnceValue
import app.media3.FileStatus
import app.stories.StoriesMaker as ImageToVideoMakerImpl
import app.stories.UriStoryCreator
import app.track.VideoRecordRange
import app.analytics.CreateSlideshowEvent
import mimetypes.MediaType as SourceKind
import app.video2.VideoInfoExtractor
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Resolves one pending URI to a VideoRecordRange, or to null when it is invalid, fails to convert
 * or is of another kind.
 */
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
          // Tracked for every valid picture before conversion, so pictures whose conversion
          // returns null are counted too.
          controller.trackEvent(CreateSlideshowEvent("gallery"))
          val imageToVideoMaker = controller.imageToVideoMaker as ImageToVideoMakerImpl
          // Conversion runs on the image maker's own dispatcher.
          val mediaInfo = withContext(imageToVideoMaker.scope.dispatcher) {
            val job = with(UriStoryCreator(imageToVideoMaker, uri)) { run() }
            job
          }
          if (mediaInfo != null) {
            val durationUs = mediaInfo.durationUs
            val volume = mediaInfo.volume
            val sourceUri = mediaInfo.sourceUri
            val startTimeUs = mediaInfo.startTimeUs
            val endTimeUs = mediaInfo.endTimeUs
            val mimeType = mediaInfo.mimeType
            val rotation = mediaInfo.rotation
            val type = mediaInfo.type
            val looped = mediaInfo.looped
            val muted = mediaInfo.muted
            // The picture uri is passed in addition to mediaInfo.sourceUri.
            val videoRecordRange = VideoRecordRange(null, durationUs, volume, sourceUri, mimeType, startTimeUs, endTimeUs, rotation, null, type, uri, looped, null, 0.0F, muted)
            range = videoRecordRange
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
    // Counted for every source, failed ones included, so the last one reports 100. Example: 2 of 3
    // done gives 2 / 3 * 100 = 66.7, rounded to 67.
    val i = ++counter.element
    if (reportProgress) {
      controller.events.postValue(
        OnceValue(Loading((i.toFloat() / controller.pendingVideos.size * 100).roundToInt()))
      )
    }
    return range
  }
}
