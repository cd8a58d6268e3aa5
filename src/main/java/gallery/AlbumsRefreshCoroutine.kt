/*
 * Reloads the photo list and shows the part that belongs to one album. On first entry it runs
 * PicturesLoadCoroutine through CoroutineLaunch.withContext on Dispatchers.IO, with itself as the
 * continuation, and label marks that the load is under way. The loaded list then comes back as
 * $result. That list is merged into viewModel.pictures, filtered for album and posted to
 * contentLiveData. selectedAlbum and loadedPictures are updated so that the next run can tell
 * whether anything changed.
 */
package gallery

import kotlin.coroutines.Continuation
import coroutines.CoroutineLaunch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import gallerymedia.GalleryAlbum
import gallerymedia.GalleryPhoto
import java.util.ArrayList
import suspendlambdas.SuspendBlock

public class AlbumsRefreshCoroutine : SuspendBlock, Function2<Any?, Any?, Any?> {
  var label: Int = 0

  val viewModel: GalleryViewModel

  val album: GalleryAlbum

  constructor(
    viewModel: GalleryViewModel,
    album: GalleryAlbum,
    completion: Continuation<Any?>?
  ) : super(2, completion) {
    this.viewModel = viewModel
    this.album = album
  }

  override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
      AlbumsRefreshCoroutine(viewModel, album, completion)

  override fun invoke(p1: Any?, p2: Any?): Any? {
    val scope = p1 as CoroutineScope
    return (create(p2 as Continuation<Any?>, scope) as AlbumsRefreshCoroutine).invokeSuspend(Unit)
  }

  override fun invokeSuspend(`$result`: Any?): Any? {
    var result = `$result`
    val coroutineSuspended = COROUTINE_SUSPENDED
    // Label 0 starts the load, label 1 resumes with the loaded list, and any other value throws.
    if (label != 0) {
      if (label != 1) {
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
    } else {
      // collect photos list
      Dispatchers.Default
      val io = Dispatchers.IO
      val loader = PicturesLoadCoroutine(viewModel, null)
      // Set before the call so that a resume goes straight to the list handling.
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
      // Take loaded [A, B] and stored [B2, C], where B2 shares B's sourceUri: previousPictures is
      // [C] and the result is [A, B, C], with loaded items first.
      val eventGallery =
          (picturesList.toSet() + previousPictures.toSet()).toMutableList() as ArrayList<GalleryPhoto>
      viewModel.pictures = eventGallery
      val contentLiveData = viewModel.contentLiveData
      // create new picture list to filter photos by selected album
      val filteredPicturesList = ArrayList<GalleryPhoto>()
      if (album.isParent) {
        filteredPicturesList.addAll(viewModel.pictures)
      } else {
        filteredPicturesList.addAll(
            viewModel.pictures.filter { it.album == album.title }
        )
      }
      if (filteredPicturesList.isEmpty()) {
        // empty state - no pictures to show
        contentLiveData.postValue(GalleryEmpty)
      } else {
        // isAlbumChanged is read before selectedAlbum is replaced below, so it is true only when
        // album differs from the album shown before.
        contentLiveData.postValue(GalleryContent(filteredPicturesList, viewModel.selectedAlbum != album))
      }
      viewModel.updateSelection(null)
      viewModel.selectedAlbum = album
      viewModel.titleLiveData.postValue(album.title)
    }
    return Unit
  }
}
