/*
 * Checks storage for the video that pictures will become, then resolves every pending source in
 * parallel. Each picture adds the editor's slideshow source duration to a total that is passed to
 * hasEnoughStorage. For example, 3 pictures at 2000 ms ask for 6000 ms. A failed check throws
 * NotEnoughSpaceException before any source is touched. Otherwise each source gets its own
 * ResolveSourceDetailsJob, and all the jobs share one counter.
 */
package app.welvefen

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.util3.EffectUtils
import app.storage.NotEnoughSpaceException
import app.track.VideoRecordRange
import app.hardware.DispatcherHolder
import mimetypes.MediaType as SourceKind
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlin.jvm.internal.Ref

internal class ValidateAndResolveJob(
  private val controller: WelveFenViewModel,
  private val sourceTypes: LinkedHashMap<Uri, SourceKind>,
  private val hasPictures: Boolean
) {

  suspend fun run(): List<VideoRecordRange?> {
    var totalImageDurationMs = 0L
    for (element in controller.pendingVideos) {
      when (sourceTypes.getValue(element)) {
        SourceKind.PICTURE -> {
          totalImageDurationMs += controller.editorConfig.slideShowSourceVideoDurationMs
        }
        else ->  {
        }
      }
    }
    if (!controller.sessionHelper.hasEnoughStorage(totalImageDurationMs, 1.0f)) {
      throw NotEnoughSpaceException()
    } else {
      val counter = Ref.IntRef()
      val list = ArrayList<Deferred<VideoRecordRange?>>()
      for (uri in controller.pendingVideos) {
        // The jobs run on the io dispatcher in the view model's scope, not in the caller's
        // coroutineScope.
        list.add(controller.viewModelScope.async(DispatcherHolder.dispatchers.io) {
          ResolveSourceDetailsJob(sourceTypes, uri, controller, counter, hasPictures).run()
        })
      }
      // awaitAll returns results in the order of pendingVideos. No sources gives an empty list,
      // which the caller reports as a Failure.
      return if (list.isEmpty())
        emptyList()
        else list.awaitAll()
    }
  }
}
