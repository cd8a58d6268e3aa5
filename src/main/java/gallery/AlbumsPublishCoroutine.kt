package gallery

import gallery.resources.Album
import kotlin.coroutines.Continuation
import suspendlambdas.SuspendBlock

/** The body that shows [albums] in the photo gallery; it runs on the main thread. */
public class AlbumsPublishCoroutine(
  val viewModel: GalleryViewModel,
  val albums: List<Album>,
  completion: Continuation<Any?>?
) : SuspendBlock(2, completion), Function2<Any?, Any?, Any?> {

  override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
      AlbumsPublishCoroutine(viewModel, albums, completion)

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?, p2: Any?): Any? =
      (create(p2 as Continuation<Any?>, p1) as AlbumsPublishCoroutine).invokeSuspend(Unit)

  override fun invokeSuspend(result: Any?): Any? {
    viewModel.albumsLiveData.value = albums
    return Unit
  }
}
