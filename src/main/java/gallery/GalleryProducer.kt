package gallery

import app.R
import app.editor.SpacingValues
import app.imaging.BitmapLoader
import app.editor.SpacingItemDecoration

/**
 * What the photo gallery screen builds lazily, chosen by [kind]: 0 the photos adapter, 1 the
 * albums adapter, 2 the photo grid's spacing, 3 its view model's factory.
 */
class GalleryProducer<T>(private val fragment: PhotoGalleryFragment, private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        0 -> GalleryAdapter(BitmapLoader(fragment), GalleryStateHandler(fragment, 0))
        1 -> AlbumAdapter(BitmapLoader(fragment), GalleryStateHandler(fragment, 1))
        2 -> {
            val spacing = fragment.resources.getDimensionPixelSize(R.dimen.photo_grid_spacing)
            SpacingItemDecoration(SpacingValues(spacing, spacing, spacing, spacing))
        }
        else -> FragmentObjectFactory(fragment).invoke()
    } as T
}
