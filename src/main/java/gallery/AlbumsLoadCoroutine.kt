package gallery

import coroutines.CoroutineLaunch
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.Dispatchers
import listutils.ListUtils
import suspendlambdas.SuspendBlock

/**
 * The body that loads the photo gallery's albums, the album of all photos first under
 * [parentAlbumTitle], keeps them in the view model's album list and shows them on the main thread.
 */
public class AlbumsLoadCoroutine(
  val viewModel: GalleryViewModel,
  val parentAlbumTitle: String,
  completion: Continuation<Any?>?
) : SuspendBlock(2, completion), Function2<Any?, Any?, Any?> {
  var label: Int = 0

  override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
      AlbumsLoadCoroutine(viewModel, parentAlbumTitle, completion)

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?, p2: Any?): Any? =
      (create(p2 as Continuation<Any?>, p1) as AlbumsLoadCoroutine).invokeSuspend(Unit)

  override fun invokeSuspend(result: Any?): Any? {
    if (label == 0) {
      val loaded = viewModel.loadAlbums(parentAlbumTitle)
      ListUtils.replaceContents(viewModel.albums, loaded)
      label = 1
      val publisher = AlbumsPublishCoroutine(viewModel, loaded, null)
      if (CoroutineLaunch.withContext(Dispatchers.Main, publisher, this) === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
      }
    }
    return Unit
  }
}
