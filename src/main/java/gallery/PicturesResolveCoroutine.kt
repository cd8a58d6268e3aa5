package gallery

import continuations.Resumable
import coroutines.CoroutineLaunch
import coroutines.DispatcherRegistry
import coroutines.TaskScope
import coroutinestates.CoroutineState
import gallerymedia.GalleryAlbum
import listutils.ListUtils
import mainthread.MainDispatcherHolder
import suspendlambdas.SuspendBlock

public class PicturesResolveCoroutine : SuspendBlock, Function2<Any?, Any?, Any?> {
  var label: Int = 0

  val viewModel: GalleryViewModel

  constructor(viewModel: GalleryViewModel, completion: Resumable?) : super(2, completion) {
    this.viewModel = viewModel
  }

  override fun create(completion: Resumable, value: Any?): Resumable =
      PicturesResolveCoroutine(viewModel, completion)

  override fun invoke(p1: Any?, p2: Any?): Any? {
    val scope = p1 as TaskScope
    return (create(p2 as Resumable, scope) as PicturesResolveCoroutine).invokeSuspend(Unit)
  }

  /**
   * The albums list is read on every entry, including a resume.
   */
  override fun invokeSuspend(`$result`: Any?): Any? {
    val albums = viewModel.albums
    val coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED
    if (label != 0) {
      if (label != 1) {
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
      com.google.android.gms.internal.auth.i_2.A(`$result`)
    } else {
      com.google.android.gms.internal.auth.i_2.A(`$result`)

      // resolve every album that has no resolved value yet
      val resolvedAlbums = albums.map {
        if (it.resolved == null) {
          GalleryAlbum.withResolved(it, viewModel.sourceResolver.resolve(it.source))
        } else it
      }

      // The list is updated in place and only when something changed, so anyone holding the same
      // list sees the resolved albums.
      if (albums != resolvedAlbums) {
        ListUtils.replaceContents(albums, resolvedAlbums)
      }

      DispatcherRegistry.defaultDispatcher
      val dispatcher = MainDispatcherHolder.dispatcher
      // Publishing runs on the main dispatcher. A resume at label 1 only returns Unit.
      val publisher = AlbumsPublishCoroutine(viewModel, resolvedAlbums, null)
      label = 1
      if (CoroutineLaunch.withContext(dispatcher, publisher, this) === coroutineSuspended) {
        return coroutineSuspended
      }
    }
    return Unit
  }
}
