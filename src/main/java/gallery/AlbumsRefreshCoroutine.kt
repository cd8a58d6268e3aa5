package gallery

import continuations.Resumable
import coroutines.CoroutineLaunch
import coroutines.DispatcherRegistry
import coroutines.TaskScope
import coroutinestates.CoroutineState
import gallerymedia.GalleryAlbum
import gallerymedia.GalleryPhoto
import java.util.ArrayList
import scheduling.IoDispatcher
import suspendlambdas.SuspendBlock

public class AlbumsRefreshCoroutine : SuspendBlock, Function2<Any?, Any?, Any?> {
  var label: Int = 0

  val viewModel: GalleryViewModel

  val album: GalleryAlbum

  constructor(
    viewModel: GalleryViewModel,
    album: GalleryAlbum,
    completion: Resumable?
  ) : super(2, completion) {
    this.viewModel = viewModel
    this.album = album
  }

  override fun create(completion: Resumable, value: Any?): Resumable =
      AlbumsRefreshCoroutine(viewModel, album, completion)

  override fun invoke(p1: Any?, p2: Any?): Any? {
    val scope = p1 as TaskScope
    return (create(p2 as Resumable, scope) as AlbumsRefreshCoroutine).invokeSuspend(Unit)
  }

  /**
   * Label 0 is the first run. Label 1 resumes with the loaded list in the result, and any other
   * label throws.
   */
  override fun invokeSuspend(`$result`: Any?): Any? {
    var result = `$result`
    val coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED
    if (label != 0) {
      if (label != 1) {
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
      com.google.android.gms.internal.auth.i_2.A(result)
    } else {
      com.google.android.gms.internal.auth.i_2.A(result)
      // collect photos list
      DispatcherRegistry.defaultDispatcher
      val io = IoDispatcher.instance
      val loader = PicturesLoadCoroutine(viewModel, null)
      // The label is set before suspending so that a resume continues below with the loaded list.
      label = 1
      result = CoroutineLaunch.withContext(io, loader, this)
      if (result === coroutineSuspended) return coroutineSuspended
    }
    val picturesList = result as List<GalleryPhoto>

    // check the content of a loaded pictures list
    // and show view content if data has been changed only
    if (picturesList != viewModel.loadedPictures || viewModel.selectedAlbum != album) {
      viewModel.loadedPictures = picturesList
      // drop stored photos whose ids are in the loaded list, then merge both
      val loadedIds = picturesList.map { it.sourceUri }.toSet()
      val previousPictures = viewModel.pictures.filter { it.sourceUri !in loadedIds }
      val eventGallery =
          (picturesList.toSet() + previousPictures.toSet()).toMutableList() as ArrayList<GalleryPhoto>
      viewModel.pictures = eventGallery
      val contentLiveData = viewModel.contentLiveData
      // create new picture list to filter photos by selected album
      val filteredPicturesList = ArrayList<GalleryPhoto>()
      if (album.isAllPhotos) {
        filteredPicturesList.addAll(viewModel.pictures)
      } else {
        filteredPicturesList.addAll(
            viewModel.pictures.filter { it.album == album.name }
        )
      }
      if (filteredPicturesList.isEmpty()) {
        // empty state - no pictures to show
        contentLiveData.l(GalleryEmpty)
      } else {
        // This is compared before selectedAlbum is updated below; doing so after the update would
        // always give false.
        contentLiveData.l(GalleryContent(filteredPicturesList, viewModel.selectedAlbum != album))
      }
      // The selection is cleared whenever the shown content changes.
      viewModel.updateSelection(null)
      viewModel.selectedAlbum = album
    }
    return Unit
  }
}
