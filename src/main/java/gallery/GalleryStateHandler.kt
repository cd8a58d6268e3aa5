package gallery

import androidx.lifecycle.viewModelScope
import coroutines.Launchers
import gallery.resources.Album
import gallery.resources.ImageGalleryResource

/**
 * The photo gallery's clicks and what it shows of its view model's state, chosen by [kind]: 0 a
 * picked photo becomes the selection, 1 a picked album's photos load, 2 the albums list,
 * 3 the shown album's title, 4 the photos grid or its empty state.
 */
class GalleryStateHandler(private val fragment: PhotoGalleryFragment, private val kind: Int) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> fragment.viewModel.updateSelection(listOf(value as ImageGalleryResource))
            1 -> fragment.viewModel.let {
                Launchers.launch(it.viewModelScope, null, null, AlbumsRefreshCoroutine(it, value as Album, null), 6)
            }
            2 -> fragment.albumsAdapter.value.submitList(value as List<Album>?)
            3 -> fragment.binding?.albumsTitleView?.text = value as CharSequence?
            4 -> GalleryCallback(fragment)(value as GalleryState)
            else -> throw IllegalArgumentException("GalleryStateHandler kind $kind")
        }
    }
}
