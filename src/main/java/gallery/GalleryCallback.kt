/*
 * Applies each GalleryState to the fragment's views. An empty state shows the empty placeholder,
 * and a content state swaps in the recycler view and submits the new picture list to the adapter.
 */
package gallery

import android.view.View

class GalleryCallback (private val fragment: PhotoGalleryFragment) : Function1<GalleryState, Unit> {
    /**
     * Only GalleryEmpty and GalleryContent are handled, and any other state throws. The binding must
     * exist when this runs.
     */
    override fun invoke(state: GalleryState) {
        when (state) {
            GalleryEmpty -> fragment.binding!!.apply {
                emptyGallery.visibility = View.VISIBLE
                galleryRecyclerView.visibility = View.INVISIBLE
            }

            is GalleryContent -> fragment.binding!!.apply {
                emptyGallery.visibility = View.INVISIBLE
                galleryRecyclerView.visibility = View.VISIBLE
                val isAlbumChanged = state.isAlbumChanged
                val picturesList = state.picturesList
                // ListAdapter runs the DeferredAction only after it commits the new list, so a
                // changed album scrolls to the top of the new items rather than the old ones.
                fragment.photosAdapter.value.submitList(picturesList,
                    DeferredAction(
                        isAlbumChanged,
                        fragment
                    )
                )
                galleryRecyclerView.visibility = View.VISIBLE
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
