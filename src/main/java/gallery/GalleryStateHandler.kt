package gallery

import gallery.resources.Album

/**
 * What the photo gallery shows of its view model's state, chosen by [kind]: 2 the albums list,
 * 3 the shown album's title, 4 the photos grid or its empty state.
 */
class GalleryStateHandler(private val fragment: PhotoGalleryFragment, private val kind: Int) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            2 -> fragment.albumsAdapter.value.submitList(value as List<Album>?)
            3 -> fragment.binding?.albumsTitleView?.text = value as CharSequence?
            4 -> GalleryCallback(fragment)(value as GalleryState)
            else -> throw IllegalArgumentException("GalleryStateHandler kind $kind")
        }
    }
}
