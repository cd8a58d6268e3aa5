package gallery

import kotlin.coroutines.Continuation
import suspendlambdas.SuspendBlock

/** The body that loads the device's photos for the photo gallery, on the dispatcher it runs on. */
public class PicturesLoadCoroutine(
  val viewModel: GalleryViewModel,
  completion: Continuation<Any?>?
) : SuspendBlock(2, completion), Function2<Any?, Any?, Any?> {

  override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
      PicturesLoadCoroutine(viewModel, completion)

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?, p2: Any?): Any? =
      (create(p2 as Continuation<Any?>, p1) as PicturesLoadCoroutine).invokeSuspend(Unit)

  override fun invokeSuspend(result: Any?): Any? = viewModel.loadPictures()
}
