/*
 * Classifies each pending source by MIME type, resolves them all in parallel through
 * ValidateAndResolveJob, and posts one result event. Loading(0) goes out first only when a picture
 * is present, the same case in which each source's job posts its progress. The event is a Failure
 * with a MediaError when nothing resolved, otherwise a Success carrying the ranges and the given
 * extras.
 */
package app.welvefen

import android.net.Uri
import android.os.Bundle
import app.errors.MediaError
import app.gallery.host.OnceValue
import app.track.VideoRangeList
import app.track.VideoRecordRange
import mimetypes.MediaType as SourceKind
import app.util4.getMimeType
import kotlinx.coroutines.coroutineScope

internal class ResolveSourcesJob(
  private val controller: WelveFenViewModel,
  private val extras: Bundle
) {

  suspend fun run() {
    val sourceTypes: LinkedHashMap<Uri, SourceKind> = LinkedHashMap()
    val videos = controller.pendingVideos
    for (uri in videos) {
      val mimeType = getMimeType(controller.context, uri) ?: ""
      val sourceKind = SourceKind.fromMimeType(mimeType)
      sourceTypes[uri] = sourceKind
    }
    // This flag both posts the first progress step and turns on per-source progress reporting
    // further down.
    val hasPictures = sourceTypes.values.contains(SourceKind.PICTURE)
    if (hasPictures) {
      controller.events.postValue(OnceValue(Loading(0)))
    }
    val ranges = coroutineScope {
      with(ValidateAndResolveJob(controller, sourceTypes, hasPictures)) { run() }
    }
    // Unusable sources come back as null and are dropped here; the others keep the order of
    // pendingVideos.
    val action = ArrayList<VideoRecordRange>()
    for (range in ranges) {
      if (range != null) {
        action.add(range)
      }
    }
    val action2: LoadResult =
      if (action.isEmpty()) {
        Failure(MediaError(), false)
      } else {
        Success(VideoRangeList(action), extras)
      }
    controller.events.postValue(OnceValue(action2))
  }
}
