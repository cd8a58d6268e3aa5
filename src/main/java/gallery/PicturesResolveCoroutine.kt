/*
 * Fills in missing validation results for the view model's albums, then hands the albums to
 * AlbumsPublishCoroutine on Dispatchers.Main. On first entry, each album without a
 * validationResult is replaced by a copy carrying imageValidator's result for its sourceUri. When
 * the new list differs, the stored list is updated through ListUtils.replaceContents. The switch
 * to the main dispatcher goes through CoroutineLaunch.withContext, and on resume with label 1 the
 * method just returns Unit.
 */
package gallery

import kotlin.coroutines.Continuation
import coroutines.CoroutineLaunch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import gallerymedia.GalleryAlbum
import listutils.ListUtils
import suspendlambdas.SuspendBlock

public class PicturesResolveCoroutine : SuspendBlock, Function2<Any?, Any?, Any?> {
  var label: Int = 0

  val viewModel: GalleryViewModel

  constructor(viewModel: GalleryViewModel, completion: Continuation<Any?>?) : super(2, completion) {
    this.viewModel = viewModel
  }

  override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
      PicturesResolveCoroutine(viewModel, completion)

  override fun invoke(p1: Any?, p2: Any?): Any? {
    val scope = p1 as CoroutineScope
    return (create(p2 as Continuation<Any?>, scope) as PicturesResolveCoroutine).invokeSuspend(Unit)
  }

  override fun invokeSuspend(`$result`: Any?): Any? {
    val albums = viewModel.albums
    val coroutineSuspended = COROUTINE_SUSPENDED
    if (label != 0) {
      if (label != 1) {
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
    } else {

      // resolve every album that has no resolved value yet
      val resolvedAlbums = albums.map {
        if (it.validationResult == null) {
          GalleryAlbum.withValidationResult(it, viewModel.imageValidator.validate(it.sourceUri))
        } else it
      }

      if (albums != resolvedAlbums) {
        ListUtils.replaceContents(albums, resolvedAlbums)
      }

      Dispatchers.Default
      val dispatcher = Dispatchers.Main
      val publisher = AlbumsPublishCoroutine(viewModel, resolvedAlbums, null)
      // Set before the switch so that a resume returns Unit without validating again.
      label = 1
      if (CoroutineLaunch.withContext(dispatcher, publisher, this) === coroutineSuspended) {
        return coroutineSuspended
      }
    }
    return Unit
  }
}
